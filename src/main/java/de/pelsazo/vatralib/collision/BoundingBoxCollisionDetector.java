package de.pelsazo.vatralib.collision;

import de.pelsazo.vatralib.model.Collidable;
import de.pelsazo.vatralib.model.Rectangle;

/**
 * A {@link CollisionDetector} that detects all collisions between two {@link Collidable} objects if the
 * {@link Rectangle} objects of their bounding boxes overlap.<br>
 * If a collision occurs between two bounding boxes of the {@link Collidable} objects,
 * {@link Collidable#onCollisionWith(Collidable)} will be invoked.
 */
public class BoundingBoxCollisionDetector extends OutlineCollisionDetector {

    @Override
    protected boolean isCollision(Collidable obj1, Collidable obj2) {
        // Bounding boxes are compared only when the outlines already overlap. An object with no
        // boxes therefore never collides.
        if (super.isCollision(obj1, obj2)) {
            // Returns at the first overlapping pair. An object with n boxes against one with m
            // boxes takes at most n*m checks.
            for (Rectangle box1 : obj1.getCurrentBoundingBoxes()) {
                for (Rectangle box2 : obj2.getCurrentBoundingBoxes()) {
                    if (box1.overlaps(box2)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
