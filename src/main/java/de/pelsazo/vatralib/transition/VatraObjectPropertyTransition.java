package de.pelsazo.vatralib.transition;

import de.pelsazo.vatralib.action.Action;
import de.pelsazo.vatralib.model.MultiObject;
import de.pelsazo.vatralib.model.VatraObject;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.IntConsumer;
import java.util.stream.Collectors;

/**
 * Abstract class representing a transition of a given property of certain <code>VatraObjects</code>
 * from a start value to an end value.
 */
public abstract class VatraObjectPropertyTransition<T extends VatraObject> extends LinearTransition {
    /**
     * The affected <code>VatraObjects.</code>
     */
    private final List<T> objects = new ArrayList<>();

    /**
     * Constructs a new transition of a given property of certain <code>VatraObjects</code> from
     * an inherent <code>startValue</code> to an inherent <code>endValue</code>
     * over a course of <code>durationInFrames</code> frames, executing <code>onFinishedAction</code> once
     * finished.
     *
     * @param startValue       Start value of the transition to be performed.
     * @param endValue         End value of the transition to be performed.
     * @param durationInFrames Duration of the transition to be performed in frames.
     * @param onFinishedAction Action to execute when this transition is finished.
     * @param objects          <code>VatraObjects</code>s whose property is to be changed.
     */
    @SafeVarargs
    public VatraObjectPropertyTransition(final int startValue,
                                         final int endValue,
                                         final int durationInFrames,
                                         final Action onFinishedAction,
                                         final T... objects) {
        // The duration and value checks in LinearTransition run before any object check.
        super(startValue, endValue, durationInFrames, onFinishedAction);
        // Checked before List.of, which throws a NullPointerException for a null array. A null
        // element still reaches List.of and fails with that exception instead of an
        // IllegalArgumentException.
        validateObjectArray(objects);
        final List<T> objectList = List.of(objects);
        validateObjectList(objectList);
        // The elements are copied into this transition's own list, so later changes to the
        // caller's array do not affect it.
        this.objects.addAll(objectList);
    }

    /**
     * Constructs a new transition of a given property of certain <code>VatraObjects</code> from
     * an inherent <code>startValue</code> to an inherent <code>endValue</code>
     * over a course of <code>durationInFrames</code> frames, executing <code>onFinishedAction</code> once
     * finished. Hereby, the objects to change are provided via a <code>MultiObject</code>
     *
     * @param startValue Start value of the transition to be performed.
     * @param endValue End value of the transition to be performed.
     * @param durationInFrames Duration of the transition to be performed in frames.
     * @param onFinishedAction Action to execute when this transition is finished.
     * @param objectContainer <code>MultiObject</code> containing <code>VatraObjects</code>s
     *                        whose property is to be changed.
     */
    public VatraObjectPropertyTransition(final int startValue,
                                         final int endValue,
                                         final int durationInFrames,
                                         final Action onFinishedAction,
                                         final MultiObject objectContainer) {
        super(startValue, endValue, durationInFrames, onFinishedAction);
        validateMultiObject(objectContainer);
        // Only contained objects assignable to the type argument are kept. If none are, the
        // container is rejected as empty.
        final List<T> objectList = extractObjectsOfDesiredType(objectContainer);
        validateObjectList(objectList);
        objects.addAll(objectList);
    }

    private void validateObjectArray(final T[] objects) {
        if (objects == null) {
            handleIllegalObjectsParameter();
        }
    }

    private void validateObjectList(final List<T> objectList) {
        if (objectList.isEmpty()) {
            handleIllegalObjectsParameter();
        }
    }

    /**
     * Validates the provided <code>MultiObject</code> from which to extract the <code>VatraObject</code> to affect.
     * @param objectContainer The <code>MultiObject</code> to validate.
     * @throws IllegalArgumentException if objectContainer == null.
     */
    private void validateMultiObject(final MultiObject objectContainer) {
        if (objectContainer == null) {
            handleIllegalObjectsParameter();
        }
    }

    /**
     * Handles an invalid parameter for the <code>objects</code> variable.
     * @throws IllegalArgumentException as handling an illegal <code>objects</code> variable is impossible.
     */
    private void handleIllegalObjectsParameter() {
        // This always throws, and the validators rely on it never returning.
        throw new IllegalArgumentException("A " + getClass().getSimpleName()
                + " must have at least one object whose property to change");
    }

    /**
     * Extracts the <code>VatraObjects</code> of the type desired by this transition
     * from the passed <code>MultiObject</code>.
     * @param objectContainer <code>MultiObject</code> from which to extract the <code>VatraObjects</code>s.
     * @return List of <code>VatraObjects</code>s of the type desired by this transition.
     */
    private List<T> extractObjectsOfDesiredType(final MultiObject objectContainer) {
        // T is erased at runtime, so its class is resolved reflectively.
        final Class<T> desiredType = getActualTypeParameter();
        return objectContainer.getContainedObjects().stream()
                .filter(o -> hasType(o, desiredType))
                .map(o -> (T)o)
                .collect(Collectors.toList());
    }

    /**
     * Retrieves the type parameter of this {@link VatraObjectPropertyTransition}, i.e. the type
     * of the objects affected by this {@link VatraObjectPropertyTransition}.
     * @return The type parameter of this {@link VatraObjectPropertyTransition}.
     */
    private Class<T> getActualTypeParameter() {
        Class clazz = getClass();
        // Walks up to the class that extends VatraObjectPropertyTransition directly, such as
        // XTransition. Deeper subclasses use that class's type argument.
        while (!clazz.getSuperclass().equals(VatraObjectPropertyTransition.class)) {
            clazz = clazz.getSuperclass();
        }
        // That class must name a concrete type argument, e.g. GraphicalObject for XTransition. A
        // raw or type-variable superclass makes one of these casts fail with a ClassCastException.
        return (Class<T>) ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    /**
     * Evaluates whether the <code>VatraObject</code> o has the specified desired type.
     * @param o The <code>VatraObject</code> to test.
     * @param desiredType The desired type for the given <code>VatraObject</code> o.
     * @return <code>true</code> if and only if o is of the desired type.
     */
    private boolean hasType(final VatraObject o, final Class<T> desiredType) {
        // isAssignableFrom also accepts subclasses of the desired type.
        return desiredType.isAssignableFrom(o.getClass());
    }

    /**
     * Returns a {@link IntConsumer} setting the value of this {@link VatraObjectPropertyTransition}.
     * @return a {@link IntConsumer} setting the value of this {@link VatraObjectPropertyTransition}.
     */
    @Override
    protected IntConsumer valueHandler() {
        // valueSetter() is looked up again for every object on every step. All objects receive the
        // same rounded value.
        return i -> objects.forEach(o -> valueSetter().accept(o, i));
    }

    /**
     * Actually handles the property.
     * @return A <code>BiConsumer</code> which technically handles the property affected by this
     * {@link VatraObjectPropertyTransition}.
     */
    protected abstract BiConsumer<T, Integer> valueSetter();
}
