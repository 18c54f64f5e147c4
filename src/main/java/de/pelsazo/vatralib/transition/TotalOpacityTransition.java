package de.pelsazo.vatralib.transition;

import de.pelsazo.vatralib.action.Action;
import de.pelsazo.vatralib.adapter.SimulationAdapter;
import de.pelsazo.vatralib.gfx.GfxBinding;
import de.pelsazo.vatralib.model.InjectAdapter;

import java.util.function.IntConsumer;

/**
 * Class representing a transition of the total opacity of a simulation
 * from a given start value <code>startValue</code> to a given end value <code>endValue</code> over
 * <code>durationInFrames</code> frames.
 */
public class TotalOpacityTransition extends LinearTransition {
    /**
     * The reference to the current <code>SimulationAdapter</code>.
     */
    @InjectAdapter
    private SimulationAdapter simulationAdapter;

    /**
     * Constructs a {@link TotalOpacityTransition} with start value <code>startValue</code>, end value
     * <code>endValue</code>, duration <code>durationInFrames</code> frames and an empty <code>onFinishedAction</code>
     */
    public TotalOpacityTransition(final int startValue, final int endValue, final int durationInFrames) {
        // Delegates with a null finished action, so nothing runs when the transition finishes.
        this(startValue, endValue, durationInFrames, null);
    }

    public TotalOpacityTransition(final int startValue, final int endValue, final int durationInFrames, final Action onFinishedAction) {
        super(startValue, endValue, durationInFrames, onFinishedAction);
        // The range check follows the superclass checks on duration and equal values.
        validateParameters(startValue, endValue);
    }

    private static void validateParameters(final int startValue, final int endValue) {
        // Both bounds are inclusive, so 0 through 100 are accepted.
        if (startValue < GfxBinding.MIN_OPACITY || startValue > GfxBinding.MAX_OPACITY) {
            throw new IllegalArgumentException("A " + TotalOpacityTransition.class.getSimpleName() +
                    "'s startValue must be between 0 and 100");
        }
        if (endValue < GfxBinding.MIN_OPACITY || endValue > GfxBinding.MAX_OPACITY) {
            throw new IllegalArgumentException("A " + TotalOpacityTransition.class.getSimpleName() +
                    "'s endValue must be between 0 and 100");
        }
    }

    /**
     * Returns a {@link IntConsumer} setting the global opacity of this {@link TotalOpacityTransition}.
     * @return a {@link IntConsumer} setting the value of this {@link TotalOpacityTransition}.
     */
    @Override
    protected IntConsumer valueHandler() {
        // simulationAdapter is never assigned in this class. The method reference binds it on
        // every step() call, so a null adapter at that moment throws a NullPointerException.
        return simulationAdapter::setTotalOpacity;
    }
}
