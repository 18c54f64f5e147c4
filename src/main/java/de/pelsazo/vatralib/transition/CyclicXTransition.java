package de.pelsazo.vatralib.transition;

import de.pelsazo.vatralib.action.Action;
import de.pelsazo.vatralib.model.GraphicalObject;
import de.pelsazo.vatralib.model.MultiObject;

/**
 * Class representing a mixin of {@link XTransition}s from a start value to an end value
 * and then from the end value to the start value. If desired, an intermediate delay can also be added between the
 * transition cycles. The resulting cycle can also be run as a loop, which runes indefinitely, or just once.
 */
public class CyclicXTransition extends CyclicGraphicalObjectPropertyTransition<XTransition> {
    /**
     * Construct a new cyclic transition that runs indefinitely of a given property of certain <code>objects</code>
     * from an inherent <code>startValue</code> to an inherent <code>endValue</code> over a course of
     * <code>durationInFrames</code> frames, waiting at both the start and the end value for
     * <code>intermediateDelayInFrames</code> frames before proceeding to the next leg of the cycle.
     * @param startValue Start value of the transition to be performed.
     * @param endValue End value of the transition to be performed.
     * @param durationInFrames Duration of the transition to be performed in frames.
     * @param intermediateDelayInFrames Determines the number of frames that this transition should waite wait
     *                                  at both ends before going back to where it started (including duration).
     * @param objects <code>GraphicalObject</code>s whose property is to be changed.
     */
    public CyclicXTransition(final int startValue,
                             final int endValue,
                             final int durationInFrames,
                             final int intermediateDelayInFrames,
                             final GraphicalObject... objects) {
        // Loop mode with no finished action. A looping cycle never reports completion, so an
        // action could never run.
        super(startValue, endValue, durationInFrames, intermediateDelayInFrames, null, true, objects);
    }

    /**
     * Construct a new cyclic transition that runs just once of a given property of certain <code>objects</code>
     * from an inherent <code>startValue</code> to an inherent <code>endValue</code> over a course of
     * <code>durationInFrames</code> frames, waiting at both the start and the end value for
     * <code>intermediateDelayInFrames</code> frames before proceeding to the next leg of the cycle.
     * @param startValue Start value of the transition to be performed.
     * @param endValue End value of the transition to be performed.
     * @param durationInFrames Duration of the transition to be performed in frames.
     * @param intermediateDelayInFrames Determines the number of frames that this transition should waite wait
     *                                  at both ends before going back to where it started (including duration).
     * @param onFinishedAction Action to execute when this transition is finished.
     * @param objects <code>GraphicalObject</code>s whose property is to be changed.
     */
    public CyclicXTransition(final int startValue,
                             final int endValue,
                             final int durationInFrames,
                             final int intermediateDelayInFrames,
                             final Action onFinishedAction,
                             final GraphicalObject... objects) {
        // Run-once mode. onFinishedAction runs on the step in which the return leg finishes.
        super(startValue, endValue, durationInFrames, intermediateDelayInFrames, onFinishedAction, false, objects);
    }

    /**
     * Construct a new cyclic transition that runs indefinitely of a given property of certain <code>objects</code>
     * from an inherent <code>startValue</code> to an inherent <code>endValue</code> over a course of
     * <code>durationInFrames</code> frames, waiting at both the start and the end value for
     * <code>intermediateDelayInFrames</code> frames before proceeding to the next leg of the cycle.
     * @param startValue Start value of the transition to be performed.
     * @param endValue End value of the transition to be performed.
     * @param durationInFrames Duration of the transition to be performed in frames.
     * @param intermediateDelayInFrames Determines the number of frames that this transition should waite wait
     *                                  at both ends before going back to where it started (including duration).
     * @param objectContainer <code>MultiObject</code> containing <code>GraphicalObject</code>s
     *                        whose property is to be changed.
     */
    public CyclicXTransition(final int startValue,
                             final int endValue,
                             final int durationInFrames,
                             final int intermediateDelayInFrames,
                             final MultiObject objectContainer) {
        // Loop mode with no finished action. A null container is rejected by the superclass
        // constructor. A container without GraphicalObjects is rejected when the first leg is
        // built.
        super(startValue, endValue, durationInFrames, intermediateDelayInFrames, null, true, objectContainer);
    }

    /**
     * Construct a new cyclic transition that runs just once of a given property of certain <code>objects</code>
     * from an inherent <code>startValue</code> to an inherent <code>endValue</code> over a course of
     * <code>durationInFrames</code> frames, waiting at both the start and the end value for
     * <code>intermediateDelayInFrames</code> frames before proceeding to the next leg of the cycle.
     * @param startValue Start value of the transition to be performed.
     * @param endValue End value of the transition to be performed.
     * @param durationInFrames Duration of the transition to be performed in frames.
     * @param intermediateDelayInFrames Determines the number of frames that this transition should waite wait
     *                                  at both ends before going back to where it started (including duration).
     * @param onFinishedAction Action to execute when this transition is finished.
     * @param objectContainer <code>MultiObject</code> containing <code>GraphicalObject</code>s
     *                        whose property is to be changed.
     */
    public CyclicXTransition(final int startValue,
                             final int endValue,
                             final int durationInFrames,
                             final int intermediateDelayInFrames,
                             final Action onFinishedAction,
                             final MultiObject objectContainer) {
        // Run-once mode. Contents of the container that are not GraphicalObjects are ignored.
        super(startValue, endValue, durationInFrames, intermediateDelayInFrames, onFinishedAction, false, objectContainer);
    }

    /**
     * Instantiates an {@link XTransition} from <code>startValue</code> to <code>endValue</code> over a course of
     * <code>durationInFrames</code>, with no additional action, using on the provided <code>GraphicalObject</code>s.
     * @param startValue Start value of the transition to be performed.
     * @param endValue End value of the transition to be performed.
     * @param durationInFrames Duration of the transition to be performed in frames.
     * @param graphicalObjects <code>GraphicalObject</code>s whose x value is to be changed.
     * @return {@link XTransition} from <code>startValue</code> to <code>endValue</code> using the provided
     * <code>graphicalObjects</code>
     */
    @Override
    protected XTransition instantiateTransition(int startValue, int endValue, int durationInFrames, GraphicalObject... graphicalObjects) {
        // This is called twice per cycle with start and end swapped. XTransition has no range
        // check, so any two distinct ints are accepted, but durationInFrames must exceed 1.
        // Otherwise the IllegalArgumentException surfaces from the cyclic constructor. The leg
        // gets no finished action of its own, so completion is reported only by the cycle.
        return new XTransition(startValue, endValue, durationInFrames, null, graphicalObjects);
    }
}
