package de.pelsazo.vatralib.model;

/**
 * Interface to be used with any data holder class that contains information about the game status, e.g. the current
 * level, character stats, collected items, etc. The information saved in a {@link GameState} goes beyond the simulation
 * state of individual objects/ entities.
 */
public interface GameState {
}
