/*
 * Keeps a fixed list of objects and, when executed, hands each one in list order to the injected
 * SimulationAdapter, picking the adapter call by the object's runtime type.
 */
package de.pelsazo.vatralib.action;

import de.pelsazo.vatralib.adapter.SimulationAdapter;
import de.pelsazo.vatralib.model.GraphicalObject;
import de.pelsazo.vatralib.model.InjectAdapter;
import de.pelsazo.vatralib.model.MultiObject;
import de.pelsazo.vatralib.model.SoundObject;
import de.pelsazo.vatralib.model.VatraObject;
import de.pelsazo.vatralib.transition.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * An {@link Action} that adds objects to the simulation after the next simulation update.
 */
public class AddObjectAction implements Action {

    @InjectAdapter
    private SimulationAdapter simulationAdapter;

    private final List<VatraObject> objectsToAdd = new ArrayList<>();

    /**
     * Creates a new add object action.
     * @param objectsToAdd The objects to add
     */
    public AddObjectAction(VatraObject... objectsToAdd) {
        if (objectsToAdd != null) {
            // A null array leaves the list empty, but a null element makes List.of throw
            // NullPointerException, so construction fails.
            this.objectsToAdd.addAll(List.of(objectsToAdd));
        }
    }

    @Override
    public void execute() {
        // simulationAdapter must be injected before this runs; each run submits the same objects
        // again, duplicates included.
        objectsToAdd.forEach(this::addSingleObject);
    }

    /**
     * The first matching type wins, and an object of none of the four types is skipped.
     */
    private void addSingleObject(VatraObject object) {
        if (object instanceof GraphicalObject) {
            simulationAdapter.addObject((GraphicalObject) object);
        } else if (object instanceof SoundObject) {
            simulationAdapter.playSound((SoundObject) object);
        } else if (object instanceof Transition) {
            simulationAdapter.addTransition((Transition) object);
        } else if (object instanceof MultiObject) {
            simulationAdapter.addMultiObject((MultiObject) object);
        }
    }
}
