package de.pelsazo.vatralib.gfx;

/**
 * The keys a game can ask for. Each name is also the name of a JavaFX {@code KeyCode}; keys without a counterpart
 * here are reported as {@link #UNDEFINED}.
 */
public enum Key {
    A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z,
    DIGIT0, DIGIT1, DIGIT2, DIGIT3, DIGIT4, DIGIT5, DIGIT6, DIGIT7, DIGIT8, DIGIT9,
    UP, DOWN, LEFT, RIGHT,
    SPACE, ENTER, ESCAPE, SHIFT, CONTROL, ALT, TAB, BACK_SPACE,
    UNDEFINED
}
