package de.pelsazo.vatralib.collision;

import de.pelsazo.vatralib.model.Collidable;

/**
 * A {@link CollisionDetector} that detects all collisions between two {@link Collidable} objects if the
 * {@link de.pelsazo.vatralib.model.Rectangle} objects of their outlines overlap.<br>
 * If a collision occurs between the outlines of two {@link Collidable} objects,
 * {@link Collidable#onCollisionWith(Collidable)} will be invoked.
 */
public class OutlineCollisionDetector extends CollisionDetector {

    @Override
    protected boolean isCollision(Collidable obj1, Collidable obj2) {
        // Symmetric use is assumed: the detector checks each pair only once, in one argument
        // order.
        return obj1.getOutline().overlaps(obj2.getOutline());
    }
}
