/*
 * Adds a file path, fixed at construction, to the generated id that VatraObject assigns.
 */
package de.pelsazo.vatralib.model;

public abstract class ResourceObject extends VatraObject {
    protected final String filepath;

    public ResourceObject(String filepath) {
        super();
        this.filepath = filepath;
    }

    public String getFilepath() {
        return filepath;
    }
}
