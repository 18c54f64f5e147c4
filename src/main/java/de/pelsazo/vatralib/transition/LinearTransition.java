package de.pelsazo.vatralib.transition;

import de.pelsazo.vatralib.action.Action;

import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;

/**
 * Class representing a linear progression in the simulation from a start value to an end value.
 * A concrete transition is obtained by providing a value handler in order to connect this {@link LinearTransition}
 * to the entity whose value is to be modified, as shown in
 * {@link VatraObjectPropertyTransition} and {@link TotalOpacityTransition}.
 */
public abstract class LinearTransition extends Transition {
    /**
     * The value to start this {@link LinearTransition} at.
     */
    private final int startValue;

    /**
     * The value to end this {@link LinearTransition} at.
     */
    private final int endValue;

    /**
     * The amount by which to alter the value in each simulation step.
     */
    private final double delta;

    /**
     * The current computed value in this {@link LinearTransition}.
     */
    private double currentValue;

    /**
     * Instantiates a {@link LinearTransition} with start value <code>startValue</code>, end value
     * <code>endValue</code>, duration <code>durationInFrames</code> frames and <code>onFinishedAction</code> to
     * execute when the transition finishes.
     *
     * @param startValue Start value for this {@link LinearTransition}.
     * @param endValue End value for this {@link LinearTransition}.
     * @param durationInFrames Duration for this {@link LinearTransition}.
     * @param onFinishedAction Action to execute when this {@link LinearTransition} is finished.
     */
    public LinearTransition(final int startValue,
                            final int endValue,
                            final int durationInFrames,
                            final Action onFinishedAction) {
        super(onFinishedAction);
        // This runs before computeDelta. A duration above 1 keeps the divisor at least 1. Distinct
        // values keep delta non-zero, so the stop direction is defined.
        validateParameters(startValue, endValue, durationInFrames);
        this.startValue = startValue;
        this.endValue = endValue;
        this.delta = computeDelta(startValue, endValue, durationInFrames);
    }

    /**
     * Validates the parameter of this <code>LinearTransition</code>
     * @param startValue Start value for this {@link LinearTransition} to be validated.
     * @param endValue End value for this {@link LinearTransition} to be validated.
     * @param durationInFrames Duration for this {@link LinearTransition} to be validated.
     * @throws IllegalArgumentException if the parameters don't satisfy the specified conditions.
     */
    private void validateParameters(final int startValue, final int endValue, final int durationInFrames) {
        if (durationInFrames <= 1) {
            throw new IllegalArgumentException("A " + getClass().getSimpleName() + "'s duration must be greater than 1");
        }
        if (startValue == endValue) {
            throw new IllegalArgumentException("startValue equal to endValue, i.e. transition wouldn't do anything - " +
                    "if this is intentional, consider using Delay instead");
        }
    }

    /**
     * Computes the increments which should be applied in each simulation step in order to reach the
     * <code>endValue</code> after <code>durationInFrames</code> simulation steps, starting at <code>startValue</code>.
     * @param startValue The value with which to start.
     * @param endValue The value with which to end.
     * @param durationInFrames Duration of the transition in frames.
     * @return The increments which should be applied in each simulation step.
     */
    private static double computeDelta(int startValue, int endValue, int durationInFrames) {
        // The divisor is durationInFrames - 1 because both ends are emitted. 0 to 100 over 5
        // frames gives delta 25 and the values 0, 25, 50, 75 and 100.
        return (double) (endValue - startValue) / (durationInFrames - 1);
    }

    /**
     * Returns a stop condition unique to this {@link LinearTransition}.
     * @return a <code>BooleanSupplier</code> representing a stop condition unique to this {@link LinearTransition}.
     */
    @Override
    public BooleanSupplier getStopCondition() {
        // The direction is fixed by the sign of delta. Comparing with half a delta before endValue
        // stops the transition at its last frame even if accumulated doubles fall just short of endValue.
        if (delta > 0) {
            return () -> currentValue >= endValue - delta / 2;
        } else {
            return () -> currentValue <= endValue - delta / 2;
        }
    }

    /**
     * Executes one tick of this {@link LinearTransition}, and re-computes the current value.
     */
    @Override
    public void step() {
        // currentValue is advanced before it is emitted, which is why reset() starts one delta
        // below startValue.
        currentValue += delta;
        // Every step sends the rounded value to the handler, even when it equals the previous one.
        // Math.round rounds halves up, e.g. 12.5 becomes 13.
        valueHandler().accept((int)Math.round(currentValue));
    }

    @Override
    public void reset() {
        // This places currentValue one delta before startValue, so the first step emits exactly
        // startValue. For 0 to 100 over 5 frames it is -25.
        currentValue = startValue - delta;
    }

    /**
     * Returns a {@link IntConsumer} handling the value of this {@link LinearTransition}.
     * The actual behaviour is controlled by implementing this method.
     * @return a {@link IntConsumer} handling the value of this {@link LinearTransition}.
     */
    protected abstract IntConsumer valueHandler();
}
