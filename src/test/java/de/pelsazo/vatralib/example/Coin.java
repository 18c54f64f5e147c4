/*
 * Defines a minimal AnimatedObject: a static map ties the single SPIN key to a looping two-sprite
 * sequence. The constructor hands the image path, position, z and that map to the base class, and
 * getInitialSpriteSequenceKey tells the base class which sequence to start with.
 */
package de.pelsazo.vatralib.example;

import de.pelsazo.vatralib.model.AnimatedObject;
import de.pelsazo.vatralib.model.Rectangle;
import de.pelsazo.vatralib.model.Sprite;
import de.pelsazo.vatralib.model.SpriteSequence;
import de.pelsazo.vatralib.model.SpriteSequenceType;

import java.util.List;
import java.util.Map;

/**
 * A spinning coin: two 16x16 sprites cut from one image, the second one mirrored.
 */
public class Coin extends AnimatedObject<Coin.Animation> {

    enum Animation { SPIN }

    /**
     * The second sprite cuts the right half of the 32-wide image and passes true, false, which the
     * Spinner test shows as a mirror on x (scaleX -1). Map.of makes the map immutable, so all
     * coins can share it.
     */
    private static final Map<Animation, SpriteSequence> SPRITES = Map.of(Animation.SPIN,
            new SpriteSequence(SpriteSequenceType.LOOP, List.of(
                    new Sprite(15, new Rectangle(0, 0, 16, 16)),
                    new Sprite(15, new Rectangle(16, 0, 16, 16), true, false))));

    public Coin(int x, int y) {
        super("images/coin.png", x, y, 2, SPRITES);
    }

    /**
     * The returned key must be present in SPRITES, because the base class starts with that
     * sequence.
     */
    @Override
    protected Animation getInitialSpriteSequenceKey() {
        return Animation.SPIN;
    }
}
