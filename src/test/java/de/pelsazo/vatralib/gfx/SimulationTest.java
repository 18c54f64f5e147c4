/*
 * Drives the engine's simulation loop on the live window and checks, frame by frame, sounds, the
 * order of steps within a frame, keyboard input, collision detection, transitions, actions,
 * multi-objects and adapter injection. Probes, which note their moves and collisions, and note
 * actions all append to the shared events list, and the assertions compare the recorded order.
 * JUnit creates a new instance for each test, so events starts empty every time. Keys are sent as
 * JavaFX KeyEvents fired on the binding's scene.
 */
package de.pelsazo.vatralib.gfx;

import de.pelsazo.vatralib.Engine;
import de.pelsazo.vatralib.action.Action;
import de.pelsazo.vatralib.action.AddObjectAction;
import de.pelsazo.vatralib.action.DelayedAction;
import de.pelsazo.vatralib.action.MultiAction;
import de.pelsazo.vatralib.action.PlaySoundAction;
import de.pelsazo.vatralib.action.RemoveObjectAction;
import de.pelsazo.vatralib.action.StopSimulationAction;
import de.pelsazo.vatralib.action.StopSoundAction;
import de.pelsazo.vatralib.adapter.GameStateAdapter;
import de.pelsazo.vatralib.collision.OutlineCollisionDetector;
import de.pelsazo.vatralib.exception.ResourceNotFoundException;
import de.pelsazo.vatralib.exception.UnsupportedFormatException;
import de.pelsazo.vatralib.model.Collidable;
import de.pelsazo.vatralib.model.GameState;
import de.pelsazo.vatralib.model.GraphicalObject;
import de.pelsazo.vatralib.model.InjectAdapter;
import de.pelsazo.vatralib.model.Movable;
import de.pelsazo.vatralib.model.MultiObject;
import de.pelsazo.vatralib.model.PlaybackType;
import de.pelsazo.vatralib.model.Rectangle;
import de.pelsazo.vatralib.model.SoundObject;
import de.pelsazo.vatralib.sfx.JavaFxSfxBinding;
import de.pelsazo.vatralib.transition.CyclicOpacityTransition;
import de.pelsazo.vatralib.transition.CyclicXTransition;
import de.pelsazo.vatralib.transition.Delay;
import de.pelsazo.vatralib.transition.OpacityTransition;
import de.pelsazo.vatralib.transition.XTransition;
import de.pelsazo.vatralib.transition.YTransition;

import java.util.ArrayList;
import java.util.List;

import javafx.event.Event;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.junit.jupiter.api.Test;

import static de.pelsazo.vatralib.gfx.JavaFxGfxBinding.SCENE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SimulationTest extends EngineTestBase {

    /**
     * Written by Probe, an inner class, and by note actions, so it holds their combined order
     * within a frame.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    void soundsPlayAtStartAndStopAndBadFilesAreRefused() throws Exception {
        // The music uses the classpath-style path and the effect a file: URL; both forms must
        // load.
        SoundObject music = new SoundObject(SOUND, PlaybackType.LOOP);
        SoundObject effect = new SoundObject("file:src/test/resources/" + SOUND, PlaybackType.ONCE);
        engine.sfxRegisterSoundObject(music);
        // Registering a sound does not play it, so stopping it is refused. After one frame,
        // stopping succeeds, so running frames plays the registered sounds.
        assertThrows(IllegalArgumentException.class, () -> engine.sfxStopSound(music), "nothing played yet");
        runFrames(1);
        engine.sfxStopSound(music);
        // sfxPlaySound plays the sound at once, without waiting for a frame, so it can be stopped
        // straight away.
        engine.sfxPlaySound(effect);
        engine.sfxStopSound(effect);

        // An image passed as a sound gives UnsupportedFormatException, and a missing wav gives
        // ResourceNotFoundException.
        assertThrows(UnsupportedFormatException.class,
                () -> engine.sfxRegisterSoundObject(new SoundObject(PLAYER, PlaybackType.ONCE)));
        assertThrows(ResourceNotFoundException.class,
                () -> engine.sfxRegisterSoundObject(new SoundObject("sounds/missing.wav", PlaybackType.ONCE)));
    }

    @Test
    void eachFrameRunsTransitionsUpdateMovesCollisionsAndThenQueuedChangesAtSixtyFramesASecond() throws Exception {
        // An empty anonymous subclass gives an object whose identity assertSame can check.
        GameState gameState = new GameState() {};
        engine.setGameState(gameState);
        Probe probe = new Probe(0);
        engine.gfxRegisterGraphicalObject(probe);
        // The boxes of the probes at 0 and 8 cover x 0 to 16 and 8 to 24, so they overlap and each
        // frame adds two collision events.
        engine.gfxRegisterGraphicalObject(new Probe(8));
        // The first update already sees x 5 and the second sees 10, so transitions run before the
        // update function in each frame.
        engine.registerTransition(new XTransition(5, 10, 2, probe));
        GraphicalObject added = new GraphicalObject(COIN);

        long start = System.nanoTime();
        runFrames(30, (state, simulation, input) -> {
            events.add("update x=" + probe.getX());
            assertSame(gameState, state.getGameState());
            // The events list has exactly one entry only during the first update, so this branch
            // runs just once. The added coin is still absent within that same update, so additions
            // are queued until later in the frame.
            if (events.size() == 1) {
                simulation.addObject(added);
                assertEquals(List.of(), drawn(COIN));
            }
        });
        long millis = (System.nanoTime() - start) / 1_000_000;

        // One frame runs the update, then one move for each of the two probes, then one collision
        // for each side, before the next frame's update.
        assertEquals(List.of("update x=5", "move", "move", "collision", "collision", "update x=10"),
                events.subList(0, 6));
        // The probe's GameStateAdapter field was filled at registration and wraps the same
        // GameState.
        assertSame(gameState, probe.gameState.getGameState());
        assertEquals(1, drawn(COIN).size());
        // 30 frames at sixty per second take 500 ms; the lower bound of 30 × 16 = 480 ms leaves
        // room for frames just under 16.7 ms, and 3000 ms bounds a stall.
        assertTrue(millis >= 30 * 16 && millis < 3000, "30 frames took " + millis + " ms");
    }

    @Test
    void pressedKeysAreReported() throws Exception {
        List<Boolean> seen = new ArrayList<>();
        key(KeyEvent.KEY_PRESSED, KeyCode.A);
        runFrames(1, (state, simulation, input) -> {
            seen.add(input.isKeyPressed(Key.A));
            seen.add(input.isKeyPressed(Key.B));
        });
        key(KeyEvent.KEY_RELEASED, KeyCode.A);
        // F1 has no Key counterpart, so isKeyPressed(A) turns false after its release while
        // isAnyKeyPressed still reports the held F1.
        key(KeyEvent.KEY_PRESSED, KeyCode.F1);
        runFrames(1, (state, simulation, input) -> {
            seen.add(input.isKeyPressed(Key.A));
            seen.add(input.isAnyKeyPressed());
        });
        key(KeyEvent.KEY_RELEASED, KeyCode.F1);
        runFrames(1, (state, simulation, input) -> seen.add(input.isAnyKeyPressed()));
        assertEquals(List.of(true, false, false, true, false), seen);
    }

    @Test
    void overlappingCollidablesAreBothToldByTheBoundingBoxOrOutlineDetector() throws Exception {
        // The probes' boxes cover 0 to 16 and 20 to 36 and do not meet, but their 32-wide
        // outlines, 0 to 32 and 20 to 52, overlap; the probe at 200 meets neither.
        Probe first = new Probe(0);
        Probe second = new Probe(20);
        Probe far = new Probe(200);
        List.of(first, second, far).forEach(engine::gfxRegisterGraphicalObject);
        runFrames(1);
        assertFalse(events.contains("collision"), "outlines overlap, but boxes do not");

        // The third constructor argument replaces the default bounding box detector; the same
        // probes are registered with the new engine.
        engine = new Engine(new JavaFxGfxBinding(), new JavaFxSfxBinding(), new OutlineCollisionDetector());
        List.of(first, second, far).forEach(engine::gfxRegisterGraphicalObject);
        runFrames(1);
        assertEquals(List.of("collision", "collision"), events.subList(events.size() - 2, events.size()));
        // Each probe of the pair is told of the other.
        assertEquals(List.of(second, first), List.of(first.lastCollision, second.lastCollision));
        assertNull(far.lastCollision);
    }

    @Test
    void transitionsChangeObjectsAndRunTheirFinishedActions() throws Exception {
        GraphicalObject moved = new GraphicalObject(PLAYER);
        GraphicalObject grouped = new GraphicalObject(PLAYER);
        GraphicalObject cycled = new GraphicalObject(COIN);
        // Each transition gets a note action, so events records the order in which they finish.
        // The Y transition is given a MultiObject and moves its member, and the opacity transition
        // changes two objects at once.
        engine.registerTransition(new XTransition(0, 30, 4, note("x"), moved));
        engine.registerTransition(new YTransition(10, 40, 4, note("y"), new MultiObject(grouped)));
        engine.registerTransition(new OpacityTransition(100, 40, 4, note("opacity"), moved, grouped));
        engine.registerTransition(new CyclicXTransition(0, 20, 3, 2, note("cyclic once"), cycled));
        engine.registerTransition(new CyclicOpacityTransition(100, 0, 2, 0, new MultiObject(cycled)));
        engine.registerTransition(new Delay(5, note("delay")));

        runFrames(4);
        // After 4 frames, x has reached 30, y 40 and both opacities 40, and only these three have
        // finished, in registration order; the 5-frame Delay has not yet.
        assertEquals(List.of(30, 40, 40, 40), List.of(moved.getX(), grouped.getY(), moved.getOpacity(), grouped.getOpacity()));
        assertEquals(List.of("x", "y", "opacity"), events);
        runFrames(4);
        // During frames 5 to 8, the Delay finishes before the cyclic X transition, which ends back
        // at its start x of 0.
        assertEquals(List.of("x", "y", "opacity", "delay", "cyclic once"), events);
        assertEquals(0, cycled.getX());
        assertEquals(100, cycled.getOpacity(), "the looping cycle is back at its start after 8 frames");
        runFrames(2);
        assertEquals(0, cycled.getOpacity(), "and runs on");
    }

    @Test
    void actionsGetTheirAdaptersAndAddRemovePlayStopAndEndTheSimulation() throws Exception {
        GraphicalObject coin = new GraphicalObject(COIN);
        SoundObject sound = new SoundObject(SOUND, PlaybackType.ONCE);
        // Delay 0 fires in the first frame and adds the coin and plays the sound. The
        // DelayedAction of 3 then removes the coin, stops the sound and stops the simulation.
        engine.registerTransition(new Delay(0, new MultiAction(new AddObjectAction(coin), new PlaySoundAction(sound),
                new DelayedAction(3, new MultiAction(new RemoveObjectAction(coin), new StopSoundAction(sound),
                        new StopSimulationAction())))));

        List<Integer> coinsOnScreen = new ArrayList<>();
        runFrames(100, (state, simulation, input) -> coinsOnScreen.add(drawn(COIN).size()));
        // The update sees the coin on screen from the third frame, and the run ends after five
        // updates instead of 100.
        assertEquals(List.of(0, 0, 1, 1, 1), coinsOnScreen, "stopped by the action, not after 100 frames");
        assertEquals(List.of(), drawn(COIN));
    }

    @Test
    void aMultiObjectIsAddedMovedFadedAndRemovedAsOne() throws Exception {
        MultiObject group = new MultiObject(new GraphicalObject(COIN, 0, 0), new GraphicalObject(COIN, 50, 0));
        // The group is added from inside an update function, as a game would add it.
        runFrames(1, (state, simulation, input) -> simulation.addMultiObject(group));
        // Although the members start at x 0 and x 50, both are expected at 70, so the group's
        // setters give each member the same value rather than shifting it.
        group.setX(70);
        group.setY(30);
        group.setOpacity(20);
        runFrames(1);
        for (var node : drawn(COIN)) {
            ImageView view = (ImageView) node;
            // Opacity 20 must arrive as JavaFX opacity 0.2.
            assertEquals(List.of(70.0, 30.0, 0.2), fx(() -> List.of(view.getX(), view.getY(), view.getOpacity())));
        }
        assertEquals(2, drawn(COIN).size());
        // Removing the group takes both of its members off the screen.
        runFrames(1, (state, simulation, input) -> simulation.removeMultiObject(group));
        assertEquals(List.of(), drawn(COIN));
    }

    @Test
    void anInjectAdapterFieldThatIsNoAdapterIsRefused() {
        // A field marked @InjectAdapter whose type is String is refused when the object is
        // registered.
        assertThrows(IllegalArgumentException.class, () -> engine.gfxRegisterGraphicalObject(new GraphicalObject(PLAYER) {
            @InjectAdapter
            private String notAnAdapter;
        }));
    }

    /**
     * Builds an Action lambda that appends the given label to events when it runs.
     */
    private Action note(String event) {
        return () -> events.add(event);
    }

    /**
     * The event is fired on the JavaFX thread, and fx waits until its handlers have run, so the
     * next runFrames sees the key state.
     */
    private static void key(javafx.event.EventType<KeyEvent> type, KeyCode code) throws Exception {
        fx(() -> {
            Event.fireEvent(SCENE, new KeyEvent(type, "", "", code, false, false, false, false));
            return null;
        });
    }

    /**
     * A 32x32 player image at (x, 0) whose box is its left half; it notes its moves and collisions.
     */
    private final class Probe extends GraphicalObject implements Movable, Collidable {
        /**
         * The engine fills this field when the probe is registered.
         */
        @InjectAdapter
        private GameStateAdapter gameState;
        /**
         * Null until the first collision; after that, the most recent partner.
         */
        private Collidable lastCollision;

        Probe(int x) {
            // The arguments are the path, x, y 0 and one box covering the left 16 of the 32
            // pixels.
            super(PLAYER, x, 0, List.of(new Rectangle(0, 0, 16, 32)));
        }

        @Override
        public void move() {
            events.add("move");
        }

        @Override
        public void onCollisionWith(Collidable other) {
            events.add("collision");
            lastCollision = other;
        }
    }
}
