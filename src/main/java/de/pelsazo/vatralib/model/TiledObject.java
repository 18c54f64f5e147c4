/*
 * A graphical object whose width and height are passed in rather than taken from a sprite. Every
 * constructor rejects non-positive sizes, assigns the dimensions, calls onDimensionsSet and, when
 * boxes are given, checks that they fit the outline.
 */
package de.pelsazo.vatralib.model;

import java.util.List;

public class TiledObject extends GraphicalObject {

    public TiledObject(String filepath, int x, int y, int z, int width, int height, List<Rectangle> boundingBoxes) {
        super(filepath, x, y, z, boundingBoxes);
        // Width and height must be assigned before validateBoundingBoxes, which returns early
        // while either is still 0.
        validateDimensions(width, height);
        this.width = width;
        this.height = height;
        onDimensionsSet();
        validateBoundingBoxes();
    }

    /**
     * For example, width 0 or height -5 throws, while 1 by 1 passes.
     */
    private static void validateDimensions(int width, int height) {
        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException("A TiledObject's width and height must be positive integers");
    }

    public TiledObject(String filepath, int x, int y, int z, int width, int height) {
        super(filepath, x, y, z);
        validateDimensions(width, height);
        this.width = width;
        this.height = height;
        onDimensionsSet();
    }

    public TiledObject(String filepath, int x, int y, int width, int height, List<Rectangle> boundingBoxes) {
        super(filepath, x, y, boundingBoxes);
        validateDimensions(width, height);
        this.width = width;
        this.height = height;
        onDimensionsSet();
        validateBoundingBoxes();
    }

    public TiledObject(String filepath, int x, int y, int width, int height) {
        super(filepath, x, y);
        validateDimensions(width, height);
        this.width = width;
        this.height = height;
        onDimensionsSet();
    }

    public TiledObject(String filepath, int width, int height, List<Rectangle> boundingBoxes) {
        super(filepath, boundingBoxes);
        validateDimensions(width, height);
        this.width = width;
        this.height = height;
        onDimensionsSet();
        validateBoundingBoxes();
    }

    public TiledObject(String filepath, int width, int height) {
        super(filepath);
        validateDimensions(width, height);
        this.width = width;
        this.height = height;
        onDimensionsSet();
    }

    /**
     * The copy gets a fresh id but shares the bounding box list with the original, because
     * Object.clone copies fields shallowly.
     */
    @Override
    public TiledObject clone() {
        return (TiledObject) super.clone();
    }
}
