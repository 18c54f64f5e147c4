package de.pelsazo.vatralib.action;

import de.pelsazo.vatralib.adapter.SimulationAdapter;
import de.pelsazo.vatralib.model.InjectAdapter;
import de.pelsazo.vatralib.transition.Delay;

/**
 * An {@link Action} that executes another action after a certain delay.
 */
public class DelayedAction implements Action {

    /**
     * Injected by the engine. The field is null if execute() runs without injection.
     */
    @InjectAdapter
    private SimulationAdapter simulationAdapter;

    private final int delayInFrames;
    private final Action action;

    /**
     * Creates a new delayed action.
     * @param delayInFrames The delay for the execution in frames
     * @param action The action that should be executed delayed
     */
    public DelayedAction(int delayInFrames, Action action) {
        this.delayInFrames = delayInFrames;
        this.action = action;
    }

    @Override
    public void execute() {
        // Each call adds a fresh Delay, so executing this action twice schedules the wrapped
        // action twice.
        simulationAdapter.addTransition(new Delay(delayInFrames, action));
    }
}
