/*
 * Callback with a single method that receives the game state, simulation and input adapters for
 * one update.
 */
package de.pelsazo.vatralib.model;

import de.pelsazo.vatralib.adapter.GameStateAdapter;
import de.pelsazo.vatralib.adapter.InputAdapter;
import de.pelsazo.vatralib.adapter.SimulationAdapter;

@FunctionalInterface
public interface SimulationUpdateFunction {
    void updateSimulation(GameStateAdapter gameState, SimulationAdapter simulation, InputAdapter inputState);
}
