package de.pelsazo.vatralib.model;

import java.util.List;

/**
 * Interface to be used with any entity that may collide with other entities.
 */
public interface Collidable extends VatraEntity {

    /**
     * Triggered when this entity collides with another {@link Collidable}.
     */
    void onCollisionWith(Collidable other);

    /**
     * Returns a list of {@link Rectangle Rectangles} representing this entity's hit boxes including their current
     * position, eligible for collision detection.
     */
    List<Rectangle> getCurrentBoundingBoxes();

    /**
     * Indicates the usual position and size of this entity, e.g. for triggering out-of-sight events.
     */
    Rectangle getOutline();
}
