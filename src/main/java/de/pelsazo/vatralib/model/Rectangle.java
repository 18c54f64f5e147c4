package de.pelsazo.vatralib.model;

import java.util.Objects;

/**
 * Immutable axis aligned rectangle in whole pixels. (x, y) is its top-left corner.
 */
public final class Rectangle {

    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Checks if both rectangles share at least one pixel. Rectangles whose edges only touch, e.g. x 0 width 32 and
     * x 32, do not overlap.
     */
    public boolean overlaps(Rectangle other) {
        return x < other.x + other.width && other.x < x + width
                && y < other.y + other.height && other.y < y + height;
    }

    /**
     * Checks if the other rectangle lies wholly inside this one. Shared edges are allowed.
     */
    public boolean contains(Rectangle other) {
        return other.x >= x && other.y >= y
                && other.x + other.width <= x + width && other.y + other.height <= y + height;
    }

    /**
     * Returns a new rectangle of the same size, moved by x and y.
     */
    public Rectangle addCoordinates(int x, int y) {
        return new Rectangle(this.x + x, this.y + y, width, height);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Rectangle rectangle = (Rectangle) o;
        return x == rectangle.x && y == rectangle.y && width == rectangle.width && height == rectangle.height;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, width, height);
    }

    @Override
    public String toString() {
        return "Rectangle[x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "]";
    }
}
