/*
 * Groups several objects so that position and opacity setters reach each contained object that is
 * a GraphicalObject. Other contained objects are skipped, and the group keeps no coordinates of
 * its own.
 */
package de.pelsazo.vatralib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * An object containing one or more {@link VatraObject}s with method invocations that are forwarded to each individual
 * contained object.
 */
public class MultiObject extends VatraObject {
    private final List<VatraObject> containedObjects = new ArrayList<>();

    /**
     * A null array leaves the group empty, while a null element makes List.of throw
     * NullPointerException.
     */
    public MultiObject(VatraObject... objects) {
        if (objects != null)
            containedObjects.addAll(List.of(objects));
    }

    /**
     * Returns the live list, so changes made by callers alter which objects later setter calls
     * reach.
     */
    public List<VatraObject> getContainedObjects() {
        return this.containedObjects;
    }

    public void setX(int x) {
        forwardMethodCall(GraphicalObject::setX, x);
    }

    public void setY(int y) {
        forwardMethodCall(GraphicalObject::setY, y);
    }

    public void setOpacity(int opacity) {
        forwardMethodCall(GraphicalObject::setOpacity, opacity);
    }


    /**
     * The runtime class check lets only GraphicalObject subclasses through; each target then
     * applies its own clamping in setOpacity.
     */
    private void forwardMethodCall(BiConsumer<GraphicalObject, Integer> targetMethod, int value) {
        containedObjects.stream()
                .filter(o -> GraphicalObject.class.isAssignableFrom(o.getClass()))
                .forEach(o -> targetMethod.accept((GraphicalObject) o, value));
    }
}
