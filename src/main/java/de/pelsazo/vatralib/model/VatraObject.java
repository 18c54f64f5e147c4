/*
 * Assigns each object an id from the most significant bits of a random UUID, renewed on every
 * clone.
 */
package de.pelsazo.vatralib.model;

import java.util.UUID;

public abstract class VatraObject implements Cloneable {
    private long id;

    public VatraObject() {
        setGeneratedId();
    }

    private void setGeneratedId() {
        this.id = UUID.randomUUID().getMostSignificantBits();
    }

    public long getId() {
        return this.id;
    }

    @Override
    public VatraObject clone() {
        try {
            VatraObject clone =  (VatraObject) super.clone();
            // Object.clone copies the id field, so it is regenerated to keep the copy and the
            // original apart.
            clone.setGeneratedId();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Cloning of " + getClass().getSimpleName() + " failed", e);
        }
    }
}
