package de.pelsazo.vatralib.transition;

import de.pelsazo.vatralib.action.Action;
import de.pelsazo.vatralib.model.GraphicalObject;
import de.pelsazo.vatralib.model.MultiObject;

import java.util.function.BiConsumer;

/**
 * Class representing a transition of the y value of certain <code>GraphicalObjects</code>
 * from a start value to an end value.
 */
public class YTransition extends VatraObjectPropertyTransition<GraphicalObject> {
    /**
     * Constructs a new {@link YTransition} with start value <code>startValue</code>,
     * end value <code>endValue</code>, duration <code>durationInFrames</code> frames, an empty
     * <code>onFinishedAction</code> and the <code>objects</code> as <code>VatraObjects</code> whose value should
     * be altered by this {@link YTransition}.
     */
    public YTransition(final int startValue, final int endValue, final int durationInFrames,
                       final GraphicalObject... objects) {
        // A null finished action means nothing runs on completion.
        this(startValue, endValue, durationInFrames, null, objects);
    }

    public YTransition(final int startValue, final int endValue, final int durationInFrames,
                              final Action onFinishedAction, final GraphicalObject... objects) {
        // There is no range check on y values, so any pair of distinct ints is accepted.
        super(startValue, endValue, durationInFrames, onFinishedAction, objects);
    }

    public YTransition(final int startValue, final int endValue, final int durationInFrames,
                              final MultiObject objectContainer) {
        this(startValue, endValue, durationInFrames, null, objectContainer);
    }

    public YTransition(final int startValue, final int endValue, final int durationInFrames,
                              final Action onFinishedAction, final MultiObject objectContainer) {
        // Only GraphicalObjects from the container are affected, and other contents are ignored.
        super(startValue, endValue, durationInFrames, onFinishedAction, objectContainer);
    }

    /**
     * Returns a {@link BiConsumer} setting the y value of the objects affected by this {@link YTransition}.
     * @return a {@link BiConsumer} setting the value of this {@link YTransition}.
     */
    @Override
    protected BiConsumer<GraphicalObject, Integer> valueSetter() {
        // Each step writes the rounded value to the y coordinate of every affected object.
        return GraphicalObject::setY;
    }
}
