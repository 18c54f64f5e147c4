/*
 * Tests, on the live JavaFX window, what the graphics binding draws: plain and tiled images with
 * their position, opacity and z order; animated sprite sequences that loop, mirror, switch, end or
 * remove themselves, and their clones; and, when the binding reports no z ordering, the order in
 * which the engine itself calls drawImage. Each test registers objects, advances the simulation
 * with runFrames and then reads the nodes back through fx and drawn, because JavaFX nodes are read
 * on the JavaFX thread.
 */
package de.pelsazo.vatralib.gfx;

import de.pelsazo.vatralib.Engine;
import de.pelsazo.vatralib.exception.ResourceNotFoundException;
import de.pelsazo.vatralib.exception.UnsupportedFormatException;
import de.pelsazo.vatralib.model.AnimatedObject;
import de.pelsazo.vatralib.model.GraphicalObject;
import de.pelsazo.vatralib.model.Rectangle;
import de.pelsazo.vatralib.model.Sprite;
import de.pelsazo.vatralib.model.SpriteSequence;
import de.pelsazo.vatralib.model.SpriteSequenceType;
import de.pelsazo.vatralib.model.TiledObject;
import de.pelsazo.vatralib.sfx.JavaFxSfxBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.geometry.Rectangle2D;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.Region;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DrawingTest extends EngineTestBase {

    @Test
    void registeredImagesAndTilesAreDrawnByZWithOpacity() throws Exception {
        // The arguments are path, x 10, y 20 and z 2; no size is given, so the checks on 32x32
        // below show that the size is read from the image file at registration.
        GraphicalObject player = new GraphicalObject(PLAYER, 10, 20, 2);
        player.setOpacity(50);
        engine.gfxRegisterGraphicalObject(player);
        // The floor is placed at x 0, y 100 and z 1 over a 96x64 area, which the Region fills by
        // repeating the image.
        engine.gfxRegisterGraphicalObject(new TiledObject("file:src/test/resources/" + FLOOR, 0, 100, 1, 96, 64));
        assertEquals(32, player.getWidth());
        assertEquals(32, player.getHeight());

        runFrames(1);
        ImageView playerView = (ImageView) drawnOnce(PLAYER);
        Region floor = (Region) drawnOnce(FLOOR);
        assertEquals(10, fx(playerView::getX));
        assertEquals(20, fx(playerView::getY));
        // Opacity is set on a 0 to 100 scale, while JavaFX uses 0.0 to 1.0, so 50 must arrive as
        // 0.5.
        assertEquals(0.5, fx(playerView::getOpacity));
        assertEquals(new Rectangle2D(0, 100, 96, 64), fx(() -> new Rectangle2D(floor.getLayoutX(), floor.getLayoutY(),
                floor.getPrefWidth(), floor.getPrefHeight())));
        assertEquals(BackgroundRepeat.REPEAT, fx(() -> floor.getBackground().getImages().get(0).getRepeatX()));
        // JavaFX draws a lower viewOrder in front, so the player at z 2 must get a smaller
        // viewOrder than the floor at z 1.
        assertTrue(fx(() -> playerView.getViewOrder() < floor.getViewOrder()), "higher z is drawn in front");

        // A missing file gives ResourceNotFoundException and a wav passed as an image gives
        // UnsupportedFormatException. A box at 20,20 with size 20 reaches 40, past the 32x32
        // image, and is refused.
        assertThrows(ResourceNotFoundException.class,
                () -> engine.gfxRegisterGraphicalObject(new GraphicalObject("images/missing.png")));
        assertThrows(UnsupportedFormatException.class,
                () -> engine.gfxRegisterGraphicalObject(new GraphicalObject(SOUND)));
        assertThrows(IllegalArgumentException.class, () -> engine.gfxRegisterGraphicalObject(
                new GraphicalObject(PLAYER, List.of(new Rectangle(20, 20, 20, 20)))));
    }

    @Test
    void animatedObjectsLoopFlipSwitchEndAndClone() throws Exception {
        Spinner spinner = new Spinner();
        engine.gfxRegisterGraphicalObject(spinner);
        // Each sprite lasts 2 frames, so frames 1 and 2 show the first sprite and frame 3 shows
        // the second, which is cut at x 16 and mirrored.
        runFrames(3);
        ImageView view = (ImageView) drawnOnce(COIN);
        assertEquals(new Rectangle2D(16, 0, 16, 16), fx(view::getViewport));
        assertEquals(-1, fx(view::getScaleX));
        // The box (0,0,4,16) is mirrored inside the 16-wide flipped sprite to x 16 - 4 = 12 and
        // then moved by the object's x of 100, giving 112.
        assertEquals(List.of(new Rectangle(112, 0, 4, 16)), spinner.getCurrentBoundingBoxes());
        // The clone gets its own id and starts from the first, unflipped sprite of the initial
        // sequence, not from the spinner's current frame.
        Spinner copy = spinner.clone();
        assertNotEquals(spinner.getId(), copy.getId());
        assertEquals(new Rectangle(0, 0, 16, 16), copy.getCurrentImageSection());
        assertFalse(copy.isFlipX());

        // Frame 4 still shows the second sprite and frame 5 wraps back to the first, unmirrored.
        runFrames(2);
        assertEquals(new Rectangle2D(0, 0, 16, 16), fx(view::getViewport));
        assertEquals(1, fx(view::getScaleX));

        // WAVE is CUSTOM and VANISH is REMOVE, each with one 1-frame sprite. After one frame both
        // coins are drawn. After the next, only the original view is left, because REMOVE took the
        // copy off the screen, while the spinner's CUSTOM end called its hook.
        spinner.show(Spinner.Sequence.WAVE);
        engine.gfxRegisterGraphicalObject(copy);
        copy.show(Spinner.Sequence.VANISH);
        runFrames(1);
        assertEquals(2, drawn(COIN).size());
        runFrames(1);
        assertEquals(List.of(view), drawn(COIN));
        assertTrue(spinner.customEnds > 0);
    }

    @Test
    void withoutZOrderingInTheBindingTheEngineDrawsByZKeepingTheOrderOfEqualZ() throws Exception {
        List<Long> drawOrder = new ArrayList<>();
        // The anonymous binding reports no z ordering, so the engine has to sort the draws itself;
        // drawImage only records ids, so nothing reaches the screen.
        engine = new Engine(new JavaFxGfxBinding() {
            @Override
            public boolean supportsZOrdering() {
                return false;
            }

            @Override
            public void drawImage(long id, String filepath, int x, int y, int z, int opacity) {
                drawOrder.add(id);
            }
        }, new JavaFxSfxBinding());
        GraphicalObject top = new GraphicalObject(PLAYER, 0, 0, 3);
        GraphicalObject firstMiddle = new GraphicalObject(PLAYER, 0, 0, 2);
        GraphicalObject bottom = new GraphicalObject(PLAYER, 0, 0, -1);
        GraphicalObject secondMiddle = new GraphicalObject(PLAYER, 0, 0, 2);
        // Registered with z 3, 2, -1, 2; the expected order is -1, then both z 2 objects in
        // registration order, then 3, which is an ascending sort that keeps ties stable.
        List.of(top, firstMiddle, bottom, secondMiddle).forEach(engine::gfxRegisterGraphicalObject);
        runFrames(1);
        assertEquals(List.of(bottom.getId(), firstMiddle.getId(), secondMiddle.getId(), top.getId()), drawOrder);
    }

    /**
     * 16x16 sprites cut from the 32x16 coin image at x 100; its box covers the left 4 pixels.
     */
    static final class Spinner extends AnimatedObject<Spinner.Sequence> {
        enum Sequence { SPIN, WAVE, VANISH }

        /**
         * Counts calls to onCustomSequenceFinished; the test only needs it to become positive.
         */
        int customEnds;

        Spinner() {
            // The coin image is placed at x 100, y 0 and z 0, with one 4x16 box at the sprite's
            // left edge.
            super(COIN, 100, 0, 0, Map.of(
                    Sequence.SPIN, new SpriteSequence(SpriteSequenceType.LOOP, List.of(
                            new Sprite(2, new Rectangle(0, 0, 16, 16)),
                            new Sprite(2, new Rectangle(16, 0, 16, 16), true, false))),
                    Sequence.WAVE, new SpriteSequence(SpriteSequenceType.CUSTOM, List.of(
                            new Sprite(1, new Rectangle(0, 0, 16, 16)))),
                    Sequence.VANISH, new SpriteSequence(SpriteSequenceType.REMOVE, List.of(
                            new Sprite(1, new Rectangle(0, 0, 16, 16))))),
                    List.of(new Rectangle(0, 0, 4, 16)));
        }

        /**
         * Lets the test switch the running sequence from outside the class.
         */
        void show(Sequence sequence) {
            setCurrentSpriteSequence(sequence);
        }

        @Override
        protected Sequence getInitialSpriteSequenceKey() {
            return Sequence.SPIN;
        }

        @Override
        protected void onCustomSequenceFinished() {
            customEnds++;
        }

        /**
         * The covariant return type spares the test a cast of its own.
         */
        @Override
        public Spinner clone() {
            return (Spinner) super.clone();
        }
    }
}
