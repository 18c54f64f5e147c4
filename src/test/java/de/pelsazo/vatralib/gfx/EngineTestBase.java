package de.pelsazo.vatralib.gfx;

import de.pelsazo.vatralib.Engine;
import de.pelsazo.vatralib.model.SimulationUpdateFunction;
import de.pelsazo.vatralib.sfx.JavaFxSfxBinding;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Region;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Opens one window per test class (JavaFX starts once per JVM) and gives each test a new Engine on an empty screen,
 * joined as a game joins it. Sounds are left alone: without a sound device, stopping a clip takes JavaFX seconds.
 */
abstract class EngineTestBase {

    static final String PLAYER = "images/player.png";
    static final String FLOOR = "images/floor.png";
    static final String COIN = "images/coin.png";
    static final String SOUND = "sounds/music.wav";

    Engine engine;

    @BeforeAll
    static void openWindow() {
        new Engine(new JavaFxGfxBinding(), new JavaFxSfxBinding())
                .gfxCreateWindow("vatralib test", 320, 240, Color.of(16, 32, 48), false);
    }

    @BeforeEach
    void newEngineOnEmptyScreen() throws Exception {
        engine = new Engine(new JavaFxGfxBinding(), new JavaFxSfxBinding());
        new JavaFxGfxBinding().clear();
        fx(() -> null);
    }

    /**
     * Runs the simulation for the given number of frames, calling update in each, and waits until the JavaFX thread
     * has drawn them.
     */
    void runFrames(int frames, SimulationUpdateFunction update) throws Exception {
        int[] count = {0};
        engine.setSimulationUpdateFunction((gameState, simulation, input) -> {
            update.updateSimulation(gameState, simulation, input);
            if (++count[0] == frames) {
                simulation.stopSimulation();
            }
        });
        engine.startSimulation();
        fx(() -> null);
    }

    void runFrames(int frames) throws Exception {
        runFrames(frames, (gameState, simulation, input) -> {});
    }

    /**
     * Runs the callable on the JavaFX thread and returns its result; unchecked, so update functions can call it.
     */
    static <T> T fx(Callable<T> callable) {
        FutureTask<T> task = new FutureTask<>(callable);
        Platform.runLater(task);
        try {
            return task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The nodes on the screen that show the given image file.
     */
    static List<Node> drawn(String filepath) {
        return fx(() -> JavaFxGfxBinding.CONTENT_PANE.getChildren().stream()
                .filter(n -> imageUrl(n).endsWith(filepath.replaceFirst("file:", "")))
                .collect(Collectors.toList()));
    }

    static Node drawnOnce(String filepath) {
        List<Node> nodes = drawn(filepath);
        if (nodes.size() != 1) {
            throw new AssertionError(nodes.size() + " nodes show " + filepath);
        }
        return nodes.get(0);
    }

    private static String imageUrl(Node node) {
        if (node instanceof ImageView) {
            return ((ImageView) node).getImage().getUrl();
        }
        return ((Region) node).getBackground().getImages().get(0).getImage().getUrl();
    }
}
