package de.pelsazo.vatralib.transition;

import de.pelsazo.vatralib.action.Action;
import de.pelsazo.vatralib.action.MultiAction;
import de.pelsazo.vatralib.model.VatraObject;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Abstract class representing a transition from a start state to an end state.
 * Subclasses must specify how the actual transition proceeds in following simulation steps, as well as how it stops.
 */
public abstract class Transition extends VatraObject {
    /**
     * Action to execute once this transition is finished.
     */
    private Action onFinishedAction;

    /**
     * A predicate which determines whether this transition has finished after executing a simulation step.
     */
    private BooleanSupplier stopCondition;

    /**
     * Determines whether this transition is finished.
     * Note that a transition should be considered finished as soon as after it has been applied,
     * not when it's supposed to stop.
     */
    private boolean finished;

    /**
     * Constructs a new <code>Transition</code> executing the given <code>onFinishedAction</code>
     * once it has finished.
     * @param onFinishedAction The action to execute when this <code>Transition</code> finished.
     */
    public Transition(Action onFinishedAction) {
        this.onFinishedAction = onFinishedAction;
    }

    /**
     * Initializes an abstract {@link Transition}, in particular its internal stopping mechanism.
     */
    public void init() {
        // reset() runs before the stop condition is fetched, so the transition starts from its
        // initial state. init() must precede the first apply().
        reset();
        BooleanSupplier customStopCondition = getStopCondition();
        // A null stop condition makes the transition finish after its first step.
        stopCondition = customStopCondition != null ? customStopCondition : () -> true;
    }

    /**
     * Executes one tick of this {@link Transition}.
     */
    public void apply() {
        step();

        // This only reflects the latest apply(). The next apply() that does not finish sets it
        // back to false.
        finished = stopCondition.getAsBoolean();
        if (finished) {
            // The reset comes before the action, so the transition is immediately ready to run
            // again and the action sees it in its initial state.
            reset();
            if (onFinishedAction != null) {
                onFinishedAction.execute();
            }
        }
    }

    /**
     * Returns a stop condition unique to this {@link Transition}.
     * @return a <code>BooleanSupplier</code> representing a stop condition unique to this {@link Transition}.
     */
    public abstract BooleanSupplier getStopCondition();

    /**
     * Executes one tick of this {@link Transition}.
     */
    public abstract void step();

    /**
     * Resets this {@link Transition}, i.e. brings it in a state it had just before running the first simulation step.
     */
    public abstract void reset();

    /**
     * Returns the contained <code>Action</code>s.
     * @return the contained <code>Action</code>s.
     */
    public List<Action> getActions() {
        if (onFinishedAction != null) {
            if (onFinishedAction instanceof MultiAction) {
                // A MultiAction is flattened into its contained actions.
                return ((MultiAction) onFinishedAction).getActions();
            } else {
                // List.of yields an immutable list.
                return List.of(onFinishedAction);
            }
        }

        return Collections.emptyList();
    }

    /**
     * Sets the action to execute when this <code>Transition</code> is finished.
     * @param onFinishedAction The action to execute when this <code>Transition</code> is finished.
     */
    public void setOnFinishedAction(Action onFinishedAction) {
        this.onFinishedAction = onFinishedAction;
    }

    /**
     * Returns <code>true</code> if and only if this {@link Transition} is finished.
     * @return <code>true</code> if and only if this {@link Transition} is finished.
     */
    public boolean isFinished() {
        return finished;
    }
}
