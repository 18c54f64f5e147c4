package de.pelsazo.vatralib.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered list of sprites played one after another. What happens at the end depends on its
 * type.
 */
public final class SpriteSequence implements Cloneable {

    SpriteSequenceType type;
    List<Sprite> sprites;
    boolean sequenceFinished;

    /**
     * Reference to the current {@link Sprite} of the object. It gets updated if {@link SpriteSequence#updateCurrentSprite()} is called.
     */
    Sprite currentSprite;

    private Iterator<Sprite> iterator;


    public SpriteSequence(SpriteSequenceType type, List<Sprite> sprites) {
        if (sprites == null || sprites.isEmpty())
            throw new IllegalArgumentException("A SpriteSequence must have at least one Sprite");

        this.type = type;
        // The list is kept by reference. clone() builds its own list.
        this.sprites = sprites;
        restartAnimation();
    }


    /**
     * Sets the {@link SpriteSequence#currentSprite} to the next one in sequence if its
     * {@link Sprite#hasDurationBeenExceeded()} or to the first if {@link SpriteSequenceType#LOOP} and the end
     * is reached. If {@link SpriteSequenceType#LOOP} isn't enabled, {@link SpriteSequence#sequenceFinished} is set to
     * {@code true}.
     */
    void updateCurrentSprite() {
        // A finished non-LOOP sequence stays on its last sprite and keeps setting sequenceFinished
        // on later calls.
        if (currentSprite.hasDurationBeenExceeded()) {
            if (iterator.hasNext()) {
                currentSprite = iterator.next();
                // count the frame of the switch as the first frame of the new sprite
                currentSprite.hasDurationBeenExceeded();

            } else if (type == SpriteSequenceType.LOOP) {
                restartAnimation();
                currentSprite.hasDurationBeenExceeded();

            } else {
                this.sequenceFinished = true;
            }
        }
    }

    void restartAnimation() {
        // The constructor rejects empty lists, so next() always has an element.
        this.iterator = this.sprites.listIterator();
        this.currentSprite = iterator.next();
        this.sequenceFinished = false;
    }

    @Override
    protected SpriteSequence clone() {
        try {
            SpriteSequence clone = (SpriteSequence) super.clone();

            // Sprites are deep-copied so that the clone's frame counters advance independently.
            clone.sprites = new ArrayList<>();
            for (Sprite origSprite: sprites)
                clone.sprites.add(origSprite.clone());

            clone.restartAnimation();
            return clone;

        }  catch (CloneNotSupportedException e) {
            throw new RuntimeException("Cloning of " + getClass().getSimpleName() + " failed", e);
        }
    }
}
