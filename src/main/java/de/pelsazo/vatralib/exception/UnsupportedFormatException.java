package de.pelsazo.vatralib.exception;

/**
 * An exception that is thrown, if delivered {@link de.pelsazo.vatralib.model.ResourceObject} or
 * {@link Level} resource file has an unsupported format.
 */
public class UnsupportedFormatException extends VatraException {

	private static final long serialVersionUID = -1841542876974572188L;

	/**
	 * Creates a new unsupported format exception with a fixed message.
	 * 
	 * @param filepath
	 *            The path to resource file
	 */
	public UnsupportedFormatException(String filepath) {
		super(createMessage(filepath));
	}

	/**
	 * Creates a new unsupported format exception with a fixed message.
	 * 
	 * @param filepath
	 *            The path to resource file
	 * @param cause
	 *            Throwable that caused this exception
	 */
	public UnsupportedFormatException(String filepath, Throwable cause) {
		super(createMessage(filepath), cause);
	}
	
	private static String createMessage(String filepath) {
		// Only the first "file:" occurrence is removed. For example, "file:obj/x.dat" appears as
		// "obj/x.dat", and a null path appears as empty quotes.
		String normalizedFilepath = filepath != null ? filepath.replaceFirst("file:", "") : "";
		
		return "Resource \"" + normalizedFilepath + "\" has an unsupported format";
	}

}
