package de.pelsazo.vatralib.exception;

/**
 * An exception that is thrown, if the delivered definition file does not contain exactly one {@link de.pelsazo.vatralib.model.Level} object
 * or is syntactically corrupt.
 */
public class InvalidLevelDefinitionException extends VatraException {

	private static final long serialVersionUID = -5540977517706366175L;

	/**
	 * Creates a new invalid level definition exception with a fixed message.
	 * 
	 * @param filepath
	 *            The path to the definition file
	 */
	public InvalidLevelDefinitionException(String filepath) {
		super(createMessage(filepath));
	}

	/**
	 * Creates a new invalid level definition exception with a fixed message.
	 * 
	 * @param filepath
	 *            The path to the definition file
	 * @param cause
	 *            Throwable that caused this exception
	 */
	public InvalidLevelDefinitionException(String filepath, Throwable cause) {
		super(createMessage(filepath), cause);
	}
	
	private static String createMessage(String filepath) {
		// replaceFirst treats "file:" as a regex, but it contains no special characters. Only the
		// first occurrence is removed, wherever it stands. For example, "file:/levels/a.xml"
		// becomes "/levels/a.xml". A null path yields empty quotes.
		String normalizedFilepath = filepath != null ? filepath.replaceFirst("file:", "") : "";
		
		return "Level definition \"" + normalizedFilepath + "\" does not contain exactly one Level object or is syntactically corrupt";
	}
}
