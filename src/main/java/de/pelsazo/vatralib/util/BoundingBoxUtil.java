/*
 * Mirrors rectangles across a vertical or horizontal axis, mapping each box of a list through a
 * per-box helper into a new list of the same order.
 */
package de.pelsazo.vatralib.util;

import de.pelsazo.vatralib.model.Rectangle;

import java.util.List;
import java.util.stream.Collectors;

public final class BoundingBoxUtil {

    private BoundingBoxUtil() {

    }

    public static List<Rectangle> flipHorizontally(List<Rectangle> boxes, int flipAxisX) {
        return boxes.stream()
                .map(box -> flipHorizontally(box, flipAxisX))
                .collect(Collectors.toList());
    }

    public static List<Rectangle> flipVertically(List<Rectangle> boxes, int flipAxisY) {
        return boxes.stream()
                .map(box -> flipVertically(box, flipAxisY))
                .collect(Collectors.toList());
    }

    private static Rectangle flipHorizontally(Rectangle box, int flipAxisX) {
        // The offset is 2*(axis - x) - width; for x=10, width=4, axis=20 it is 16, which, added to
        // x, moves the box from 10..14 to 26..30.
        return box.addCoordinates(-box.getWidth() + 2 * (flipAxisX - box.getX()), 0);
    }

    private static Rectangle flipVertically(Rectangle box, int flipAxisY) {
        // Same arithmetic on y and height, with x left unchanged.
        return box.addCoordinates(0, -box.getHeight() + 2 * (flipAxisY - box.getY()));
    }
}
