package de.pelsazo.vatralib.adapter;

import de.pelsazo.vatralib.model.GameState;

/**
 * An adapter that allows access to the {@link GameState} instance for the current simulation.
 */
public class GameStateAdapter implements Adapter {

    /**
     * Actions and conditions reach the game state only through this adapter.
     */
    private final GameState gameState;

    /**
     * Creates a new game state adapter.
     * @param gameState The game state to wrap
     */
    public GameStateAdapter(GameState gameState) {
        this.gameState = gameState;
    }

    /**
     * Returns the current game state.
     * @return The current game state
     */
    public GameState getGameState() {
        // Returns the wrapped instance itself, so callers change the shared state directly.
        return gameState;
    }
}
