package de.pelsazo.vatralib.model;

/**
 * Interface to be used with any entity that may move based on a pre-defined motion.
 */
public interface Movable extends VatraEntity {

    /**
     * Moves this entity according to its motion.
     */
    void move();
}
