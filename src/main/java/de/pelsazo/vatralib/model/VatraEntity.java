package de.pelsazo.vatralib.model;

/**
 * Marker interface for any entity of the vatralib engine.
 */
public interface VatraEntity {

}
