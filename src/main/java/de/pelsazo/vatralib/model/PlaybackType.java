package de.pelsazo.vatralib.model;

/**
 * Decides how often a {@link SoundObject} is played.
 */
public enum PlaybackType {

    /**
     * The sound is played once.
     */
    ONCE,

    /**
     * The sound is repeated until it is stopped.
     */
    LOOP
}
