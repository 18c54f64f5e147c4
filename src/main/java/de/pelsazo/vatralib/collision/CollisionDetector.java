package de.pelsazo.vatralib.collision;

import de.pelsazo.vatralib.model.Collidable;

import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * An abstract collision detector that detects collisions between two {@link Collidable} objects and invokes
 * {@link Collidable#onCollisionWith(Collidable)} on both affected {@link Collidable} objects if they are overlapping.<br>
 * Individual implementations of this class must have an explicit strategy for collision detection.
 */
public abstract class CollisionDetector {

    /**
     * Package-private, so only detectors in this package can subclass it.
     */
    CollisionDetector() {}

    protected abstract boolean isCollision(Collidable obj1, Collidable obj2);

    private static final Logger LOG = LogManager.getLogger(CollisionDetector.class);

    /**
     * Detects all collisions between {@link Collidable} objects from the given set and invokes
     * {@link Collidable#onCollisionWith(Collidable)} on affected {@link Collidable} objects if necessary.
     * @param collidables The {@link Collidable} objects to check
     */
    public final void detectCollisions(Set<Collidable> collidables) {
        LOG.trace("Detecting collisions...");
        for (Collidable obj1 : collidables) {
            for (Collidable obj2 : collidables) {
                // Stopping at obj1 checks each unordered pair once and never an object against
                // itself. This relies on both loops walking the same set in the same order. For an
                // order A, B, C, the pairs checked are B-A, C-A and C-B.
                if (obj2 == obj1) {
                    break;
                }
                if (isCollision(obj1, obj2)) {
                    // Both objects are notified of every collision, obj1 first.
                    obj1.onCollisionWith(obj2);
                    obj2.onCollisionWith(obj1);
                }
            }
        }
    }
}
