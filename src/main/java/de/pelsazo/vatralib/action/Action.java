package de.pelsazo.vatralib.action;

/**
 * An action that can be executed.<br>
 * Classes that implement this interface may have dependencies to an {@link Adapter} for simulation interaction. These
 * dependencies must be matched by a corresponding field with an {@link InjectAdapter} annotation to allow the adapter
 * injection by the engine during an execution of the action.
 */
@FunctionalInterface
public interface Action {

    /**
     * Executes the action.
     */
    void execute();
}
