package de.pelsazo.vatralib.exception;

/**
 * A superclass for all exceptions thrown by the Vatra library.
 */
public class VatraException extends RuntimeException {

	private static final long serialVersionUID = 6880917549812094819L;

	/**
	 * Creates a new exception with the given message.
	 * 
	 * @param message The exception message
	 */
	public VatraException(String message) {
		// Unchecked, so callers are never forced to declare or catch library errors.
		super(message);
	}

	/**
	 * Creates a new exception with the given message.
	 * 
	 * @param message The exception message
	 * @param cause Throwable that caused this exception
	 */
	public VatraException(String message, Throwable cause) {
		super(message, cause);
	}

}
