/*
 * Keeps a level's objects in two independent collections: a replaceable list of active objects and
 * a map of all objects by name. Adding by name does not touch the active list.
 */
package de.pelsazo.vatralib.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Level {
    private List<VatraObject> activeObjects = new ArrayList<>();
    private final Map<String, VatraObject> allObjects = new HashMap<>();

    public List<VatraObject> getActiveObjects() {
        return activeObjects;
    }

    public void setActiveObjects(List<VatraObject> activeObjects) {
        this.activeObjects = activeObjects;
    }

    /**
     * A name already present is overwritten, and an unknown name later yields null.
     */
    public void addObject(String name, VatraObject object) {
        allObjects.put(name, object);
    }

    @SuppressWarnings("unchecked")
    public <T extends VatraObject> T getObjectByName(String name, Class<T> desiredClass) {
        return (T) allObjects.get(name);
    }
}
