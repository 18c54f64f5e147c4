package de.pelsazo.vatralib.adapter;

import de.pelsazo.vatralib.gfx.GfxBinding;
import de.pelsazo.vatralib.gfx.Key;

/**
 * An adapter that wraps the {@link GfxBinding#isKeyPressed(Key)} method to enable key input for {@link Action}s and
 * {@link Condition}s.
 */
public class InputAdapter implements Adapter {

    /**
     * Holds no input state of its own. Every query is answered by the binding at call time.
     */
    private final GfxBinding gfxBinding;

    /**
     * Creates a new input adapter.
     * @param gfxBinding The graphics binding to wrap
     */
    public InputAdapter(GfxBinding gfxBinding) {
        this.gfxBinding = gfxBinding;
    }

    /**
     * Checks if the given key is currently pressed.
     * @param key The key to check
     * @return true If the given key is currently pressed
     */
    public boolean isKeyPressed(Key key) {
        // Reflects the key state at the moment of the call, not at the start of the frame.
        return gfxBinding.isKeyPressed(key);
    }

    /**
     * Checks if any key is currently pressed.
     * @return true If any key is currently pressed
     */
    public boolean isAnyKeyPressed() {
        return gfxBinding.isAnyKeyPressed();
    }
}
