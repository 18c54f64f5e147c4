package de.pelsazo.vatralib;

import java.util.Arrays;

/**
 * Common base of the graphics and sound bindings: a binding names the file formats it can load.
 */
public interface Binding {

    /**
     * Returns the file extensions this binding can load, e.g. "png" or "wav".
     */
    String[] getSupportedFileFormats();

    /**
     * Checks if the given file extension is one of {@link #getSupportedFileFormats()}, ignoring case.
     * @param fileFormat The file extension to check
     * @return true If files of that format can be loaded by this binding
     */
    default boolean isFileFormatSupported(String fileFormat) {
        return Arrays.stream(getSupportedFileFormats()).anyMatch(f -> f.equalsIgnoreCase(fileFormat));
    }
}
