package de.pelsazo.vatralib.exception;

/**
 * An exception that is thrown, if the delivered resource file could not be found.
 */
public class ResourceNotFoundException extends VatraException {

	private static final long serialVersionUID = -5115421726086893003L;

	/**
	 * Creates a new resource not found exception with a fixed message.
	 * 
	 * @param filepath
	 *            The path to resource file
	 */
	public ResourceNotFoundException(String filepath) {
		super(createMessage(filepath));
	}

	/**
	 * Creates a new resource not found exception with a fixed message.
	 * 
	 * @param filepath
	 *            The path to resource file
	 * @param cause
	 *            Throwable that caused this exception
	 */
	public ResourceNotFoundException(String filepath, Throwable cause) {
		super(createMessage(filepath), cause);
	}

	private static String createMessage(String filepath) {		
		// A null path cannot say where the lookup happened, so no location is named.
		if (filepath == null) {
			return "Resource \"\" not found";
		}
		
		// The location is decided from the unmodified path. "file:img/a.png" reports the file
		// system, while "img/a.png" reports the classpath.
		return "Resource \"" + filepath.replaceFirst("file:", "") + "\" not found on the " + (filepath.startsWith("file:") ? "file system" : "classpath");
	}

}
