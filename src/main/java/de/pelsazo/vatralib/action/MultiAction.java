package de.pelsazo.vatralib.action;

import java.util.ArrayList;
import java.util.List;

/**
 * A delegating {@link Action} that executes other actions.
 */
public class MultiAction implements Action {

    private final List<Action> actions = new ArrayList<>();

    /**
     * Creates a new multi action.
     * @param actions The actions to perform
     */
    public MultiAction(Action... actions) {
        if (actions != null) {
            // List.of rejects null elements, so a single null action throws here.
            this.actions.addAll(List.of(actions));
        }
    }

    @Override
    public void execute() {
        // Runs in array order. An exception stops the remaining actions.
        actions.forEach(Action::execute);
    }

    /**
     * Returns all contained actions.
     * @return All contained actions
     */
    public List<Action> getActions() {
        // Returns the live internal list, so changes to it alter what execute() runs.
        return actions;
    }
}
