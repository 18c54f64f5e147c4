/*
 * Tests level loading on the live window. A new level replaces the drawn objects of the previous
 * one, and only active objects are drawn, yet every named object can be looked up. An object
 * registered again right after a load is drawn once even while the JavaFX thread lags behind.
 * Missing or malformed level files raise the matching exception.
 */
package de.pelsazo.vatralib.gfx;

import de.pelsazo.vatralib.exception.InvalidLevelDefinitionException;
import de.pelsazo.vatralib.exception.ResourceNotFoundException;
import de.pelsazo.vatralib.exception.UnsupportedFormatException;
import de.pelsazo.vatralib.model.GraphicalObject;
import de.pelsazo.vatralib.model.Level;
import de.pelsazo.vatralib.model.MultiObject;
import de.pelsazo.vatralib.model.SoundObject;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Region;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LevelTest extends EngineTestBase {

    @Test
    void aLevelReplacesThePreviousOneRegistersItsActiveObjectsAndNamesAllOfThem() throws Exception {
        engine.loadLevel("levels/example.xml");
        runFrames(1);
        assertEquals(1, drawn(PLAYER).size());

        // test.xml is expected to hold a group of two player images moved to x 10 by a transition,
        // an inactive spare coin, a 64-wide floor and a sound named music.
        Level level = engine.loadLevel("levels/test.xml");
        runFrames(2);
        List<Node> players = drawn(PLAYER);
        // The positions are cast to int so that whole pixels are compared.
        List<Integer> playerXs = fx(() -> players.stream().map(n -> (int) ((ImageView) n).getX()).toList());
        assertEquals(List.of(10, 10), playerXs, "the group's transition moved both its images");
        assertEquals(List.of(), drawn(COIN), "neither the old coin nor the inactive spare is drawn");
        assertEquals(64, fx(((Region) drawnOnce(FLOOR))::getPrefWidth));
        // SimulationTest shows that stopping a sound that was never played is refused, so this
        // call passing means the level's music was played during the frames.
        engine.sfxStopSound(level.getObjectByName("music", SoundObject.class));

        MultiObject group = level.getObjectByName("group", MultiObject.class);
        // The group's first member equals the object named left, so names reach objects nested
        // inside groups.
        assertEquals(group.getContainedObjects().get(0), level.getObjectByName("left", GraphicalObject.class));
        // The spare is never drawn, yet its height of 16 is known, so sizes are read for inactive
        // objects too.
        assertEquals(16, level.getObjectByName("spare", GraphicalObject.class).getHeight());
    }

    @Test
    void anObjectKeptOverALevelLoadIsDrawnAgainThoughTheScreenLagsBehind() throws Exception {
        GraphicalObject kept = new GraphicalObject(COIN);
        engine.gfxRegisterGraphicalObject(kept);
        CountDownLatch lag = new CountDownLatch(1);
        // Blocks the JavaFX thread until the latch opens; assertDoesNotThrow wraps the checked
        // InterruptedException of await.
        Platform.runLater(() -> assertDoesNotThrow(() -> lag.await()));
        int[] frame = {0};
        // The JavaFX thread is held until the second frame has loaded the next level, so the first frame's draw of
        // the kept object is still queued when the screen is cleared.
        runFrames(2, (gameState, simulation, input) -> {
            if (++frame[0] == 2) {
                engine.loadLevel("levels/test.xml");
                // Registered again because the level load just cleared it.
                engine.gfxRegisterGraphicalObject(kept);
                // Releasing the latch lets the queued JavaFX work run in order, and the final fx
                // call in runFrames waits for it, so the count below sees the settled screen.
                lag.countDown();
            }
        });
        assertEquals(1, drawn(COIN).size());
    }

    @Test
    void aMissingCorruptLevellessOrBadlyFormattedLevelIsRefused() {
        // A missing file gives ResourceNotFoundException, a corrupt file or one without a level
        // gives InvalidLevelDefinitionException, and a level naming an unsupported image gives
        // UnsupportedFormatException, so image formats are checked while the level loads.
        assertThrows(ResourceNotFoundException.class, () -> engine.loadLevel("levels/missing.xml"));
        assertThrows(InvalidLevelDefinitionException.class, () -> engine.loadLevel("levels/corrupt.xml"));
        assertThrows(InvalidLevelDefinitionException.class, () -> engine.loadLevel("levels/nolevel.xml"));
        assertThrows(UnsupportedFormatException.class, () -> engine.loadLevel("levels/badimage.xml"));
    }
}
