package de.pelsazo.vatralib.model;

/**
 * Decides what happens when the last sprite's duration runs out.
 */
public enum SpriteSequenceType {

    /**
     * The {@code SpriteSequence} continues to run in a loop until a different {@code SpriteSequence} is set for the
     * object.
     */
    LOOP,

    /**
     * After the {@code SpriteSequence} is finished, the object is marked for removal.
     */
    REMOVE,

    /**
     * The {@code SpriteSequence} runs once; after it is finished, {@link AnimatedObject#onCustomSequenceFinished()}
     * is called on each further animation step as long as the sequence is active.
     */
    CUSTOM
}
