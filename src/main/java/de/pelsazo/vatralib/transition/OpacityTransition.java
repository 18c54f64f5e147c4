package de.pelsazo.vatralib.transition;

import de.pelsazo.vatralib.action.Action;
import de.pelsazo.vatralib.model.GraphicalObject;
import de.pelsazo.vatralib.model.MultiObject;

import java.util.function.BiConsumer;

/**
 * Class representing a transition of the opacity of certain <code>GraphicalObjects</code>
 * from a start value to an end value.
 */
public class OpacityTransition extends VatraObjectPropertyTransition<GraphicalObject> {
    /**
     * Constructs an {@link OpacityTransition} with start value <code>startValue</code>, end value
     * <code>endValue</code>, duration <code>durationInFrames</code> frames and an empty <code>onFinishedAction</code>
     */
    public OpacityTransition(final int startValue, final int endValue, final int durationInFrames,
                             final GraphicalObject... objects) {
        // Delegates with a null finished action, so nothing runs when the transition finishes.
        this(startValue, endValue, durationInFrames, null, objects);
    }

    public OpacityTransition(final int startValue, final int endValue, final int durationInFrames,
                             final Action onFinishedAction, final GraphicalObject... objects) {
        super(startValue, endValue, durationInFrames, onFinishedAction, objects);
        // Runs after the superclass checks, so a duration, equal-value or missing-object error is
        // reported before a range error.
        validateParameters(startValue, endValue);
    }

    public OpacityTransition(final int startValue, final int endValue, final int durationInFrames,
                             final MultiObject objectContainer) {
        this(startValue, endValue, durationInFrames, null, objectContainer);
    }

    public OpacityTransition(final int startValue, final int endValue, final int durationInFrames,
                             final Action onFinishedAction, final MultiObject objectContainer) {
        super(startValue, endValue, durationInFrames, onFinishedAction, objectContainer);
        // Same order as the array constructor: the superclass checks on duration, values and
        // container contents come first.
        validateParameters(startValue, endValue);
    }

    private static void validateParameters(final int startValue, final int endValue) {
        // Both bounds are inclusive, so 0 and 100 are accepted while -1 and 101 are rejected.
        if (startValue < GraphicalObject.MIN_OPACITY || startValue > GraphicalObject.MAX_OPACITY) {
            throw new IllegalArgumentException("An " + OpacityTransition.class.getSimpleName() +
                    "'s startValue must be between 0 and 100");
        }
        if (endValue < GraphicalObject.MIN_OPACITY || endValue > GraphicalObject.MAX_OPACITY) {
            throw new IllegalArgumentException("An " + OpacityTransition.class.getSimpleName() +
                    "'s endValue must be between 0 and 100");
        }
    }

    /**
     * Returns a {@link BiConsumer} setting the opacity of the objects affected by this {@link OpacityTransition}.
     * @return a {@link BiConsumer} setting the value of this {@link OpacityTransition}.
     */
    @Override
    protected BiConsumer<GraphicalObject, Integer> valueSetter() {
        return GraphicalObject::setOpacity;
    }
}
