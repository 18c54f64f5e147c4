package de.pelsazo.vatralib.transition;

import de.pelsazo.vatralib.action.Action;

import java.util.function.BooleanSupplier;

/**
 * Transitions delaying the execution of simulation rules by a given number of frames.
 * A <code>Transition</code> providing the means to inject some delay before executing further mechanics
 * represented by simulation rules after this <code>Transition</code> has finished its execution.
 */
public class Delay extends Transition {
    /**
     * The number of simulation steps to skip before finishing this transition.
     */
    private final int framesToSkip;

    /**
     * The number of elapsed simulation steps this transition has skipped.
     */
    private int skippedFrames;

    /**
     * Instantiates this <code>Delay</code> with the given number of frames to wait and action to execute
     * when this transition is finished.
     * @param delayInFrames The number of frames to wait.
     * @param onFinishedAction The action to execute when this transition is finished.
     */
    public Delay(final int delayInFrames, final Action onFinishedAction) {
        super(onFinishedAction);
        // There is no range check. Zero or negative values make the delay finish after a single
        // step.
        framesToSkip = delayInFrames;
    }

    /**
     * Returns a stop condition unique to this <code>Delay</code>.
     * @return a <code>BooleanSupplier</code> representing a stop condition unique to this <code>Delay</code>.
     */
    @Override
    public BooleanSupplier getStopCondition() {
        // This holds only once skippedFrames exceeds framesToSkip, so the delay lasts framesToSkip
        // + 1 steps. For example, 2 gives 3 steps.
        return () -> skippedFrames > framesToSkip;
    }

    /**
     * Executes one tick of this {@link Transition}, i.e. skips the next simulation step.
     */
    @Override
    public void step() {
        skippedFrames++;
    }

    /**
     * Resets this <code>Delay</code> by setting the elapsed frames counter back to zero.
     */
    @Override
    public void reset() {
        // Transition.apply() calls this on finishing, so the delay can run again without another
        // init().
        skippedFrames = 0;
    }
}
