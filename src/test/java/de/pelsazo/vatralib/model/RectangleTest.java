/*
 * Checks Rectangle overlap and containment against a 32 by 32 box at the origin: boxes that only
 * touch do not overlap, while containment allows shared edges.
 */
package de.pelsazo.vatralib.model;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RectangleTest {

    private final Rectangle box = new Rectangle(0, 0, 32, 32);

    @Test
    void rectanglesOverlapOnlyWhenTheyShareAPixel() {
        // The box covers x 0 to 31, so a box starting at 32 only touches it.
        assertFalse(box.overlaps(new Rectangle(32, 0, 32, 32)), "touching on the right");
        assertFalse(box.overlaps(new Rectangle(0, -32, 32, 32)), "touching above");
        assertTrue(box.overlaps(new Rectangle(31, 31, 32, 32)));
        assertTrue(box.overlaps(new Rectangle(8, 8, 4, 4)));
        assertTrue(new Rectangle(8, 8, 4, 4).overlaps(box));
    }

    @Test
    void containmentAllowsSharedEdges() {
        assertTrue(box.contains(box));
        assertTrue(box.contains(new Rectangle(16, 0, 16, 32)));
        // Starting at 17 with width 16 ends at 33, one pixel past the box.
        assertFalse(box.contains(new Rectangle(17, 0, 16, 32)));
        assertFalse(box.contains(new Rectangle(-1, 0, 8, 8)));
        assertFalse(box.contains(new Rectangle(0, 30, 8, 8)));
    }
}
