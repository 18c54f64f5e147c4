package de.pelsazo.vatralib.model;

/**
 * Immutable width and height, e.g. of an image file.
 */
public final class Dimensions {

    private final int width;
    private final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
