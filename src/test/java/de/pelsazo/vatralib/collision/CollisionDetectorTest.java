/*
 * Checks the two collision detectors with Box stubs, each of which records every partner it is
 * told about. The first test places three 10-wide boxes so that every pair overlaps and expects
 * each object to hear of its partners but not of itself. The second test gives the objects no
 * bounding boxes at all, so only the outline detector, which reads getOutline, reports them.
 */
package de.pelsazo.vatralib.collision;

import de.pelsazo.vatralib.model.Collidable;
import de.pelsazo.vatralib.model.Rectangle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CollisionDetectorTest {

    @Test
    void eachOverlappingPairIsToldOnceOnBothSidesAndNoObjectMeetsItself() {
        // a spans x 0 to 10, b 5 to 15 and c 8 to 18, so a and b share 5 to 10, a and c share 8 to
        // 10, and b and c share 8 to 15: all three pairs overlap.
        Box a = new Box(0, List.of(new Rectangle(0, 0, 10, 10)));
        Box b = new Box(5, List.of(new Rectangle(5, 0, 10, 10)));
        Box c = new Box(8, List.of(new Rectangle(8, 0, 10, 10)));
        // Set.of has no fixed iteration order, so it is wrapped in a LinkedHashSet to make the
        // detector's visiting order repeatable between runs.
        new BoundingBoxCollisionDetector().detectCollisions(new LinkedHashSet<>(Set.of(a, b, c)));
        assertEquals(2, a.others.size());
        // Set.copyOf compares partners regardless of the order in which the detector reported
        // them.
        assertEquals(Set.of(a, c), Set.copyOf(b.others));
        assertEquals(Set.of(a, b), Set.copyOf(c.others));
    }

    @Test
    void objectsWithoutBoxesCollideOnlyByOutline() {
        // Empty box lists leave the bounding box detector nothing to compare, while the outlines
        // at x 0 and x 5 still overlap.
        Box a = new Box(0, List.of());
        Box b = new Box(5, List.of());
        Set<Collidable> both = new LinkedHashSet<>(List.of(a, b));
        new BoundingBoxCollisionDetector().detectCollisions(both);
        assertEquals(List.of(), a.others);
        // The same objects are reused; a.others is still empty after the first run, so after this
        // run each list holds exactly one partner.
        new OutlineCollisionDetector().detectCollisions(both);
        assertEquals(List.of(b), a.others);
        assertEquals(List.of(a), b.others);
    }

    /**
     * Collidable stub whose outline is always a 10x10 square at (x, 0), whatever its boxes; others
     * keeps the reported partners in call order.
     */
    private static final class Box implements Collidable {
        private final int x;
        private final List<Rectangle> boxes;
        private final List<Collidable> others = new ArrayList<>();

        Box(int x, List<Rectangle> boxes) {
            this.x = x;
            this.boxes = boxes;
        }

        @Override
        public void onCollisionWith(Collidable other) {
            others.add(other);
        }

        @Override
        public List<Rectangle> getCurrentBoundingBoxes() {
            return boxes;
        }

        @Override
        public Rectangle getOutline() {
            return new Rectangle(x, 0, 10, 10);
        }
    }
}
