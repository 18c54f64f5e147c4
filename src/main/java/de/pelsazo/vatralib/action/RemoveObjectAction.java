/*
 * Keeps a fixed list of objects and, when executed, asks the injected SimulationAdapter to
 * withdraw each in list order, choosing the call by the object's runtime type.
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
 * An {@link Action} that removes objects from the simulation after the next simulation update.
 */
public class RemoveObjectAction implements Action {

    @InjectAdapter
    private SimulationAdapter simulationAdapter;

    private final List<VatraObject> objectsToRemove = new ArrayList<>();

    /**
     * Creates a new remove object action.
     * @param objectsToRemove The objects to remove
     */
    public RemoveObjectAction(VatraObject... objectsToRemove) {
        if (objectsToRemove != null) {
            // A null array gives an empty list, while a null element makes List.of throw
            // NullPointerException, so construction fails.
            this.objectsToRemove.addAll(List.of(objectsToRemove));
        }
    }

    @Override
    public void execute() {
        // An empty list does nothing; otherwise simulationAdapter must already be injected, or the
        // first dispatched object throws NullPointerException.
        objectsToRemove.forEach(this::removeSingleObject);
    }

    /**
     * Sounds are stopped rather than removed; checks run in this order, the first match wins, and
     * objects of no listed type are ignored.
     */
    private void removeSingleObject(VatraObject object) {
        if (object instanceof GraphicalObject) {
            simulationAdapter.removeObject((GraphicalObject) object);
        } else if (object instanceof SoundObject) {
            simulationAdapter.stopSound((SoundObject) object);
        } else if (object instanceof Transition) {
            simulationAdapter.removeTransition((Transition) object);
        } else if (object instanceof MultiObject) {
            simulationAdapter.removeMultiObject((MultiObject) object);
        }
    }
}
