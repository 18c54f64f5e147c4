package de.pelsazo.vatralib.transition;

import de.pelsazo.vatralib.action.Action;
import de.pelsazo.vatralib.model.GraphicalObject;
import de.pelsazo.vatralib.model.MultiObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Abstract class representing a mixin of {@link VatraObjectPropertyTransition}s from a start value to an end value
 * and then from the end value to the start value. If desired, an intermediate delay can also be added between the
 * transition cycles. The resulting cycle can also be run as a loop, which runes indefinitely, or just once.
 */
public abstract class CyclicGraphicalObjectPropertyTransition<T extends VatraObjectPropertyTransition<GraphicalObject>> extends Transition {
    /**
     * The {@link VatraObjectPropertyTransition}s.
     */
    private final List<Transition> transitions = new ArrayList<>();

    /**
     * Iterator for the {@link VatraObjectPropertyTransition}s, allowing to traverse them safely.
     */
    private Iterator<Transition> transitionIterator;

    /**
     * Holds the current {@link VatraObjectPropertyTransition}, i.e. the transition which is in execution.
     */
    private Transition currentTransition;

    /**
     * Indicates whether this transition is to be run as a loop.
     */
    private final boolean loopMode;

    /**
     * Specifies whether this {@link CyclicGraphicalObjectPropertyTransition} has finished or not.
     */
    private boolean finished = false;

    /**
     * Construct a new cyclic transition of a given property of certain <code>objects</code>
     * from an inherent <code>startValue</code> to an inherent <code>endValue</code> over a course of
     * <code>durationInFrames</code> frames, waiting at both the start and the end value for
     * <code>intermediateDelayInFrames</code> frames before proceeding to the next leg of the cycle.
     * @param startValue Start value of the transition to be performed.
     * @param endValue End value of the transition to be performed.
     * @param durationInFrames Duration of the transition to be performed in frames.
     * @param intermediateDelayInFrames Determines the number of frames that this transition should waite wait
     *                                  at both ends before going back to where it started (including duration).
     * @param onFinishedAction Action to execute when this transition is finished.
     * @param loopMode Whether to run this transition in loop mode or not.
     * @param objects <code>GraphicalObject</code>s whose property is to be changed.
     */
   protected CyclicGraphicalObjectPropertyTransition(final int startValue,
                                                     final int endValue,
                                                     final int durationInFrames,
                                                     final int intermediateDelayInFrames,
                                                     final Action onFinishedAction,
                                                     final boolean loopMode,
                                                     final GraphicalObject... objects) {
        // The objects array is passed on unchecked. Rejecting a null or empty array is left to the
        // transitions returned by instantiateTransition.
        super(onFinishedAction);
        this.loopMode = loopMode;
        // This only builds and initializes the legs. transitionIterator and currentTransition stay
        // null until reset() runs, so init() must be called on this transition before the first
        // step().
        prepareTransitions(startValue, endValue, durationInFrames, intermediateDelayInFrames, loopMode, objects);
    }

    /**
     * Construct a new cyclic transition of a given property of certain <code>objects</code>
     * from an inherent <code>startValue</code> to an inherent <code>endValue</code> over a course of
     * <code>durationInFrames</code> frames, waiting at both the start and the end value for
     * <code>intermediateDelayInFrames</code> frames before proceeding to the next leg of the cycle.
     * @param startValue Start value of the transition to be performed.
     * @param endValue End value of the transition to be performed.
     * @param durationInFrames Duration of the transition to be performed in frames.
     * @param intermediateDelayInFrames Determines the number of frames that this transition should waite wait
     *                                  at both ends before going back to where it started (including duration).
     * @param onFinishedAction Action to execute when this transition is finished.
     * @param loopMode Whether to run this transition in loop mode or not.
     * @param objectContainer <code>MultiObject</code> containing <code>GraphicalObject</code>s
     *                        whose property is to be changed.
     * @throws IllegalArgumentException if objectContainer == null
     */
    protected CyclicGraphicalObjectPropertyTransition(final int startValue,
                                                      final int endValue,
                                                      final int durationInFrames,
                                                      final int intermediateDelayInFrames,
                                                      final Action onFinishedAction,
                                                      final boolean loopMode,
                                                      final MultiObject objectContainer) {
        super(onFinishedAction);
        // Checked before retrieveGraphicalObjects, which would otherwise dereference the null
        // container. An empty container, or one holding no GraphicalObject, passes here and yields
        // an empty array.
        if (objectContainer == null) {
            throw new IllegalArgumentException("A " + getClass().getSimpleName()
                    + " must have at least one object whose property to change");
        }
        this.loopMode = loopMode;
        prepareTransitions(startValue, endValue, durationInFrames, intermediateDelayInFrames, loopMode,
                retrieveGraphicalObjects(objectContainer));
    }

    /**
     * Instantiates this {@link CyclicGraphicalObjectPropertyTransition}'s two legs and the the intermediate delays.
     * @param startValue Start value of the transition to be performed.
     * @param endValue End value of the transition to be performed.
     * @param durationInFrames Duration of the transition to be performed in frames.
     * @param intermediateDelayInFrames Determines the number of frames that this transition should waite wait
     *                                  at both ends before going back to where it started (including duration).
     * @param loopMode Whether to run this transition in loop mode or not.
     * @param objects <code>GraphicalObject</code>s whose property is to be changed.
     */
    private void prepareTransitions(final int startValue, final int endValue, final int durationInFrames, final int intermediateDelayInFrames, final boolean loopMode, final GraphicalObject[] objects) {
        // The order is forward leg, delay, return leg, and in loop mode a second delay. Each leg
        // takes durationInFrames steps and each delay takes intermediateDelayInFrames steps. For
        // example, duration 10 and delay 5 give 25 steps when run once, or 30 per loop cycle.
        transitions.add(instantiateTransition(startValue, endValue, durationInFrames, objects));
        conditionallyAddDelay(intermediateDelayInFrames);
        transitions.add(instantiateTransition(endValue, startValue, durationInFrames, objects));

        // Only loop mode pauses again at startValue. Run once, the sequence ends on the step in
        // which the return leg finishes.
        if (loopMode) {
            conditionallyAddDelay(intermediateDelayInFrames);
        }

        // Each child needs init() to reset it and install its stop condition. Transition.apply()
        // dereferences that condition and would throw a NullPointerException otherwise.
        transitions.forEach(Transition::init);
    }

    /**
     * Adds a delay of <code>delayInFrames</code> frames to this {@link CyclicGraphicalObjectPropertyTransition}.
     * No delay will be added if delayInFrames &lt;= 0.
     * @param delayInFrames Number of frames to delay this {@link CyclicGraphicalObjectPropertyTransition} for.
     */
    private void conditionallyAddDelay(final int delayInFrames) {
        // A Delay finishes after framesToSkip + 1 steps, hence the minus one. delayInFrames 5
        // creates Delay(4), which ends on its fifth step. Zero or negative values add no delay.
        if (delayInFrames > 0) {
            transitions.add(new Delay(delayInFrames - 1, null));
        }
    }

    /**
     * Retrieves the {@link GraphicalObject}s from the given <code>objectContainer</code>.
     * @param objectContainer <code>MultiObject</code> for which to retrieve the contained <code>GraphicalObject</code>s.
     * @return Array of the contained <code>GraphicalObject</code>s
     */
    private static GraphicalObject[] retrieveGraphicalObjects(MultiObject objectContainer) {
        // Contained objects that are not GraphicalObjects are silently dropped.
        return objectContainer.getContainedObjects().stream()
                .filter(o -> o instanceof GraphicalObject)
                .toArray(GraphicalObject[]::new);
    }

    /**
     * Instantiates a <code>VatraObjectPropertyTransition</code> from <code>startValue</code> to <code>endValue</code>
     * over a course of <code>durationInFrames</code>, with no additional action, using on the provided
     * <code>graphicalObjects</code>.
     * @param startValue Start value of the transition to be performed.
     * @param endValue End value of the transition to be performed.
     * @param durationInFrames Duration of the transition to be performed in frames.
     * @param graphicalObjects Array of <code>GraphicalObject</code> to perform the transition on.
     * @return <code>VatraObjectPropertyTransition</code> from <code>startValue</code> to <code>endValue</code>
     * using the provided <code>graphicalObjects</code>
     */
    protected abstract T instantiateTransition(final int startValue,
                                               final int endValue,
                                               final int durationInFrames,
                                               final GraphicalObject... graphicalObjects);

    @Override
    public BooleanSupplier getStopCondition() {
        // This is read on every check. In loop mode finished is never set, so the condition never
        // holds and a finished action would never run.
        return () -> finished;
    }

    /**
     * Executes one tick of this {@link CyclicGraphicalObjectPropertyTransition}, i.e. moves one step forward in its
     * internal transition pattern. It takes care of resetting the transition, if this is being run in loop mode, and
     * of setting, if the transition is not being run as a loop, the value of the <code>finished</code> variable.
     */
    @Override
    public void step() {
        // A child that finishes in this apply() has already reset itself, so it is reused in the
        // next cycle without another init().
        currentTransition.apply();

        // The next child is selected in the same step in which the current one finishes, so no
        // step is spent idle between children.
        if (currentTransition.isFinished()) {
            if (transitionIterator.hasNext()) {
                currentTransition = transitionIterator.next();
            } else {
                if (loopMode) {
                    // Rewinds to the forward leg, so the next step starts a new cycle.
                    reset();
                } else {
                    // The enclosing apply() then sees the stop condition hold and records
                    // isFinished(). It calls reset(), which clears this flag and rewinds the
                    // sequence before the finished action runs.
                    finished = true;
                }
            }
        }
    }

    @Override
    public void reset() {
        // The sequence always holds both legs, so next() here never throws NoSuchElementException.
        transitionIterator = transitions.listIterator();
        currentTransition = transitionIterator.next();
        finished = false;
    }
}
