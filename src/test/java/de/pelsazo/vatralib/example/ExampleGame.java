/*
 * Shows the smallest complete game: it builds an Engine from the JavaFX bindings, opens a 640x480
 * window, loads a level and looks up its object named player. The update function installed next
 * runs once per frame and moves the player by the arrow keys. startSimulation returns once ESCAPE
 * has stopped the simulation, and System.exit then ends the program.
 */
package de.pelsazo.vatralib.example;

import de.pelsazo.vatralib.Engine;
import de.pelsazo.vatralib.gfx.Color;
import de.pelsazo.vatralib.gfx.JavaFxGfxBinding;
import de.pelsazo.vatralib.gfx.Key;
import de.pelsazo.vatralib.model.GraphicalObject;
import de.pelsazo.vatralib.model.Level;
import de.pelsazo.vatralib.sfx.JavaFxSfxBinding;

/**
 * A short example game: the arrow keys move the player over the level, ESCAPE ends the run.
 */
public final class ExampleGame {

    /**
     * Pixels moved per frame for each held arrow key; a diagonal moves 3 on both axes.
     */
    private static final int SPEED = 3;

    private ExampleGame() {

    }

    public static void main(String[] args) {
        Engine engine = new Engine(new JavaFxGfxBinding(), new JavaFxSfxBinding());
        engine.gfxCreateWindow("vatralib example", 640, 480, Color.of("#202040"), false);

        Level level = engine.loadLevel("levels/example.xml");
        GraphicalObject player = level.getObjectByName("player", GraphicalObject.class);

        engine.setSimulationUpdateFunction((gameState, simulation, input) -> {
            // Each key is checked on its own, so opposite keys cancel out: LEFT and RIGHT held
            // together change x by -3 + 3 = 0.
            if (input.isKeyPressed(Key.LEFT)) player.setX(player.getX() - SPEED);
            if (input.isKeyPressed(Key.RIGHT)) player.setX(player.getX() + SPEED);
            if (input.isKeyPressed(Key.UP)) player.setY(player.getY() - SPEED);
            if (input.isKeyPressed(Key.DOWN)) player.setY(player.getY() + SPEED);
            if (input.isKeyPressed(Key.ESCAPE)) simulation.stopSimulation();
        });
        engine.startSimulation();
        System.exit(0);
    }
}
