/*
 * Tests sprite bounding boxes and their mirroring, argument checks for Sprite and SpriteSequence,
 * frame timing in a looping sequence, and how an AnimatedObject ends REMOVE and CUSTOM sequences
 * and flips its boxes. The Animated subclass supplies a single two-sprite sequence of the
 * requested type.
 */
package de.pelsazo.vatralib.model;

import de.pelsazo.vatralib.util.BoundingBoxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SpriteTest {

    private static final Rectangle LEFT = new Rectangle(0, 0, 16, 16);
    private static final Rectangle RIGHT = new Rectangle(16, 0, 16, 16);

    @Test
    void boxesAreMirroredAtTheAxis() {
        List<Rectangle> boxes = List.of(new Rectangle(2, 1, 3, 4));
        // Within a span of 10, x becomes 2 · 10 − 2 − 3 = 15 horizontally and y becomes 2 · 10 − 1
        // − 4 = 15 vertically.
        assertEquals(List.of(new Rectangle(15, 1, 3, 4)), BoundingBoxUtil.flipHorizontally(boxes, 10));
        assertEquals(List.of(new Rectangle(2, 15, 3, 4)), BoundingBoxUtil.flipVertically(boxes, 10));
    }

    @Test
    void spriteBoxesAreTakenInSpriteOrImageCoordinatesFlippedAndMustFit() {
        Rectangle section = new Rectangle(64, 0, 32, 32);
        // A box given in image coordinates is shifted into the section: 70 − 64 = 6.
        assertEquals(List.of(new Rectangle(6, 4, 8, 8)),
                new Sprite(1, section, List.of(new Rectangle(70, 4, 8, 8))).getBoundingBoxes());
        // Flipping both ways inside the 32 by 32 section gives 32 − 6 − 8 = 18 and 32 − 4 − 8 =
        // 20.
        assertEquals(List.of(new Rectangle(18, 20, 8, 8)),
                new Sprite(1, section, List.of(new Rectangle(6, 4, 8, 8)), true, true).getBoundingBoxes());
        // A box at x 90 and 8 wide lies outside the section in either coordinate system.
        assertThrows(IllegalArgumentException.class, () -> new Sprite(1, section, List.of(new Rectangle(90, 0, 8, 8))));
        // A zero duration, a null section and an empty sequence are each refused.
        assertThrows(IllegalArgumentException.class, () -> new Sprite(0, section));
        assertThrows(IllegalArgumentException.class, () -> new Sprite(1, null));
        assertThrows(IllegalArgumentException.class, () -> new SpriteSequence(SpriteSequenceType.LOOP, List.of()));
    }

    @Test
    void eachSpriteShowsForItsDurationInEveryLoop() {
        SpriteSequence sequence = new SpriteSequence(SpriteSequenceType.LOOP,
                List.of(new Sprite(2, LEFT), new Sprite(1, RIGHT)));
        List<Rectangle> shown = new ArrayList<>();
        for (int frame = 0; frame < 9; frame++) {
            sequence.updateCurrentSprite();
            shown.add(sequence.currentSprite.imageSection);
        }
        // LEFT lasts 2 frames and RIGHT 1, so the pattern repeats every 3 frames.
        assertEquals(List.of(LEFT, LEFT, RIGHT, LEFT, LEFT, RIGHT, LEFT, LEFT, RIGHT), shown);
    }

    @Test
    void removeAndCustomSequencesEndAfterTheirLastSprite() {
        Animated animated = new Animated(SpriteSequenceType.REMOVE);
        animated.advanceAnimation();
        animated.advanceAnimation();
        // Two advances show both sprites without removal; the third marks the object for removal
        // and never calls the custom hook.
        assertEquals(List.of(false, 0), List.of(animated.shouldBeRemoved(), animated.customEnds));
        animated.advanceAnimation();
        assertEquals(List.of(true, 0), List.of(animated.shouldBeRemoved(), animated.customEnds));

        Animated custom = new Animated(SpriteSequenceType.CUSTOM);
        for (int frame = 0; frame < 3; frame++) {
            custom.advanceAnimation();
        }
        // A CUSTOM sequence calls the hook once in three advances and is not removed.
        assertEquals(List.of(false, 1), List.of(custom.shouldBeRemoved(), custom.customEnds));
        assertEquals(RIGHT, custom.getCurrentImageSection(), "it stays on its last sprite");
    }

    @Test
    void objectBoxesFollowTheCurrentSpritesFlips() {
        Animated animated = new Animated(SpriteSequenceType.LOOP);
        // Initially the object uses the unflipped LEFT sprite, so its box is unchanged.
        assertEquals(List.of(new Rectangle(0, 0, 4, 4)), animated.getBoundingBoxes());
        animated.advanceAnimation();
        animated.advanceAnimation();
        assertTrue(animated.isFlipX() && animated.isFlipY());
        // On RIGHT, flipped both ways in 16 pixels, the box moves to 16 − 0 − 4 = 12 on each axis.
        assertEquals(List.of(new Rectangle(12, 12, 4, 4)), animated.getBoundingBoxes());
    }

    /**
     * Its one sequence shows LEFT for one frame, then RIGHT mirrored on both axes for one frame.
     */
    private static final class Animated extends AnimatedObject<SpriteSequenceType> {
        /**
         * Counts calls to onCustomSequenceFinished.
         */
        int customEnds;

        Animated(SpriteSequenceType type) {
            super("images/coin.png", Map.of(type, new SpriteSequence(type,
                    List.of(new Sprite(1, LEFT), new Sprite(1, RIGHT, true, true)))),
                    List.of(new Rectangle(0, 0, 4, 4)));
        }

        @Override
        protected SpriteSequenceType getInitialSpriteSequenceKey() {
            // The map has one entry, so this is its only key.
            return spriteSequences.keySet().iterator().next();
        }

        @Override
        protected void onCustomSequenceFinished() {
            customEnds++;
        }
    }
}
