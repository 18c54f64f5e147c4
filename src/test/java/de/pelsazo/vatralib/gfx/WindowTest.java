/*
 * Tests the window the engine opens through JavaFX: its title, fill and size at creation, side
 * curtains when the stage widens, and fullscreen toggled by double-click or by engine calls. It
 * also checks total opacity set directly, from a frame, and from a transition, and that closing
 * the window ends a separate JVM. Reads of scene state go through fx, and awaitFx polls for
 * changes the FX thread applies later. SCENE and CONTENT_PANE are static and shared across tests,
 * so method-name order keeps the creation checks before the changes.
 */
package de.pelsazo.vatralib.gfx;

import de.pelsazo.vatralib.Engine;
import de.pelsazo.vatralib.sfx.JavaFxSfxBinding;
import de.pelsazo.vatralib.transition.TotalOpacityTransition;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static de.pelsazo.vatralib.gfx.JavaFxGfxBinding.CONTENT_PANE;
import static de.pelsazo.vatralib.gfx.JavaFxGfxBinding.SCENE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The window is shared, so the test of how it was created runs before the one that changes it.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class WindowTest extends EngineTestBase {

    @Test
    void createWindowOpensItWithCurtainsOnResizeAndADoubleClickTogglesFullscreen() throws Exception {
        Stage stage = (Stage) SCENE.getWindow();
        assertEquals("vatralib test", fx(stage::getTitle));
        assertEquals(javafx.scene.paint.Color.rgb(16, 32, 48), fx(SCENE::getFill));
        assertEquals(320, SCENE.getWidth());
        assertEquals(240, SCENE.getHeight());

        fx(() -> {
            stage.setWidth(640);
            return null;
        });
        // Widening from 320 to 640 at height 240 keeps the content unscaled and centred, so its
        // left edge is (640 − 320) / 2 = 160, the right curtain starts at 160 + 320 = 480 and is
        // 160 wide.
        awaitFx(() -> SCENE.getWidth() == 640 && CONTENT_PANE.getLayoutX() == 160);
        // Relies on the right curtain being the root's third child.
        Region rightCurtain = (Region) fx(() -> SCENE.getRoot().getChildrenUnmodifiable().get(2));
        assertEquals(1.0, fx(CONTENT_PANE::getScaleX));
        assertEquals(480, fx(rightCurtain::getLayoutX));
        assertEquals(160, fx(rightCurtain::getPrefWidth));

        // The first double-click turns fullscreen on and the second turns it off, each awaited
        // because the stage changes asynchronously.
        doubleClick();
        awaitFx(stage::isFullScreen);
        doubleClick();
        awaitFx(() -> !stage.isFullScreen());
    }

    @Test
    void windowSettingsChangeAtRunTime() throws Exception {
        engine.gfxSetBackgroundColor(Color.of("#ff7f00"));
        assertEquals(javafx.scene.paint.Color.web("#ff7f00"), fx(SCENE::getFill));

        engine.gfxSetFullscreen(true);
        awaitFx(() -> ((Stage) SCENE.getWindow()).isFullScreen());
        engine.gfxSetFullscreen(false);
        awaitFx(() -> !((Stage) SCENE.getWindow()).isFullScreen());

        engine.gfxSetTotalOpacity(40);
        assertEquals(0.4, fx(CONTENT_PANE::getOpacity));
        // Sets the opacity from inside a frame, through the simulation rather than the engine.
        runFrames(1, (gameState, simulation, input) -> simulation.setTotalOpacity(70));
        assertEquals(0.7, fx(CONTENT_PANE::getOpacity));

        // From 100 to 0 over 5 frames the steps are 25, so after 3 frames the values are 100, 75,
        // 50 and the opacity is 0.5.
        engine.registerTransition(new TotalOpacityTransition(100, 0, 5));
        runFrames(3);
        assertEquals(0.5, fx(CONTENT_PANE::getOpacity));
    }

    @Test
    void closingTheWindowEndsTheProgram() throws Exception {
        // Starts ClosingGame in a new JVM with the same Java and classpath, so its exit cannot end
        // the test JVM.
        Process game = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), ClosingGame.class.getName())
                .inheritIO().start();
        assertTrue(game.waitFor(30, TimeUnit.SECONDS), "the program still runs after its window closed");
        // Exit code 0 means closing the window ended the program; 3 would mean the minute-long
        // sleep ran out.
        assertEquals(0, game.exitValue());
    }

    /**
     * A game that opens a window, closes it and would then wait for a minute.
     */
    static final class ClosingGame {
        public static void main(String[] args) throws Exception {
            new Engine(new JavaFxGfxBinding(), new JavaFxSfxBinding()).gfxCreateWindow("closing", 100, 100, false);
            // Queued on the FX thread so the window is hidden after it has been created.
            Platform.runLater(() -> SCENE.getWindow().hide());
            Thread.sleep(60_000);
            System.exit(3);
        }
    }

    private static void doubleClick() throws Exception {
        fx(() -> {
            // A primary-button click with a click count of 2 at (10, 10), fired straight at the
            // scene.
            Event.fireEvent(SCENE, new MouseEvent(MouseEvent.MOUSE_CLICKED, 10, 10, 10, 10, MouseButton.PRIMARY, 2,
                    false, false, false, false, true, false, false, true, false, true, null));
            return null;
        });
    }

    /**
     * Polls up to 100 times at 50 ms intervals, about five seconds, then asserts once more so a
     * timeout fails the test.
     */
    private static void awaitFx(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !fx(condition::getAsBoolean); i++) {
            Thread.sleep(50);
        }
        assertTrue(fx(condition::getAsBoolean));
    }
}
