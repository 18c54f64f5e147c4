package de.pelsazo.vatralib.action;

import de.pelsazo.vatralib.adapter.SimulationAdapter;
import de.pelsazo.vatralib.model.InjectAdapter;

/**
 * An {@link Action} that stops the running simulation.
 */
public class StopSimulationAction implements Action {

    /**
     * Must be injected by the engine before execute() is called.
     */
    @InjectAdapter
    private SimulationAdapter simulationAdapter;

    @Override
    public void execute() {
        simulationAdapter.stopSimulation();
    }
}
