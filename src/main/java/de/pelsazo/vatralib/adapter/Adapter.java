package de.pelsazo.vatralib.adapter;

/**
 * An adapter that contains a controlled access to specific Vatra engine functionality.<br>
 * Objects of classes implementing this interface can be matched with fields annotated with {@link InjectAdapter}.
 */
public interface Adapter {

}
