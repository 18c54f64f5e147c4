package de.pelsazo.vatralib.adapter;

import de.pelsazo.vatralib.Engine;
import de.pelsazo.vatralib.model.GraphicalObject;
import de.pelsazo.vatralib.model.MultiObject;
import de.pelsazo.vatralib.model.SoundObject;
import de.pelsazo.vatralib.model.VatraObject;
import de.pelsazo.vatralib.transition.Transition;

/**
 * An adapter that allows controlled manipulation of the simulation.<br>
 * Basically, it provides the Vatra engine methods for adding and removing {@link GraphicalObject}s, {@link SoundObject}s
 * and {@link Transition}s.
 */
public class SimulationAdapter implements Adapter {

    /**
     * Every operation delegates to this engine. The adapter keeps no queue of its own.
     */
    private final Engine engine;

    /**
     * Creates a new simulation adapter.
     * @param engine The Vatra engine to wrap
     */
    public SimulationAdapter(Engine engine) {
        this.engine = engine;
    }

    /**
     * Adds a new graphical object to the simulation after the next update.
     * @param object The graphical object to add
     */
    public void addObject(GraphicalObject object) {
        addSingleObject(object);
    }

    /**
     * Removes a graphical object from the simulation after the next update.
     * @param object The graphical object to remove
     */
    public void removeObject(GraphicalObject object) {
        removeSingleObject(object);
    }

    /**
     * Initiates the sound playback for a specific {@link SoundObject} instance.
     * @param soundObject The sound to play
     */
    public void playSound(SoundObject soundObject) {
        addSingleObject(soundObject);
    }

    /**
     * Initiates the stop of the sound playback for a specific {@link SoundObject} instance.
     * @param soundObject The sound to stop
     */
    public void stopSound(SoundObject soundObject) {
        removeSingleObject(soundObject);
    }

    /**
     * Adds a new transition to the simulation after the next update.
     * @param transition The transition to add
     */
    public void addTransition(Transition transition) {
        addSingleObject(transition);
    }

    /**
     * Removes a transition from the simulation after the next update.
     * @param transition The transition to remove
     */
    public void removeTransition(Transition transition) {
        removeSingleObject(transition);
    }

    /**
     * Adds a multi object to the simulation after the next update.
     * @param multiObject The multiObject to add
     */
    public void addMultiObject(MultiObject multiObject) {
        addSingleObject(multiObject);
    }

    /**
     * Removes a multi object from the simulation after the next update.
     * @param multiObject The multiObject to remove
     */
    public void removeMultiObject(MultiObject multiObject) {
        removeSingleObject(multiObject);
    }

    /**
     * Sets the total opacity of the window.
     * @param opacity The opacity to set
     */
    public void setTotalOpacity(int opacity) {
        // The value is passed to the engine unchanged, with no range check here.
        engine.gfxSetTotalOpacity(opacity);
    }

    /**
     * Stops the simulation. The implications of this mechanism are the same as described for the method
     * {@link Engine#stopSimulation()}.
     */
    public void stopSimulation() {
        engine.stopSimulation();
    }

    /**
     * The checks run in this order, so an object matching several types is handled only by the
     * first matching branch. Graphical objects and transitions are enqueued, while sounds start at
     * once through the engine. Contained MultiObjects are expanded recursively, so containment
     * must not form a cycle, or the recursion never ends. Objects of any other type are ignored.
     */
    private void addSingleObject(VatraObject object) {
        if (object instanceof GraphicalObject) {
            engine.gfxEnqueueGraphicalObjectForAdding((GraphicalObject) object);
        } else if (object instanceof SoundObject) {
            engine.sfxPlaySound((SoundObject) object);
        } else if (object instanceof Transition) {
            engine.enqueueTransitionForAdding((Transition) object);
        } else if (object instanceof MultiObject) {
            ((MultiObject) object).getContainedObjects().forEach(this::addSingleObject);
        }
    }

    /**
     * Mirrors addSingleObject with the same branch order. Sounds are stopped directly, while other
     * objects are enqueued for removal. Nested MultiObjects are also flattened recursively here.
     */
    private void removeSingleObject(VatraObject object) {
        if (object instanceof GraphicalObject) {
            engine.gfxEnqueueGraphicalObjectForRemoval((GraphicalObject) object);
        } else if (object instanceof SoundObject) {
            engine.sfxStopSound((SoundObject) object);
        } else if (object instanceof Transition) {
            engine.enqueueTransitionForRemoval((Transition) object);
        } else if (object instanceof MultiObject) {
            ((MultiObject) object).getContainedObjects().forEach(this::removeSingleObject);
        }
    }
}
