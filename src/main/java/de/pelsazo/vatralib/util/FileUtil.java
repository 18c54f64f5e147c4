/*
 * Extracts file extensions and checks that a path names an existing resource, reading a "file:"
 * prefix as a file-system path and anything else as a classpath resource; every failed check, null
 * or blank input included, throws ResourceNotFoundException.
 */
package de.pelsazo.vatralib.util;

import de.pelsazo.vatralib.exception.ResourceNotFoundException;

import java.io.File;

public final class FileUtil {

    private FileUtil() {

    }

    public static String getExtension(String filepath) {
        String normalizedFilepath = filepath != null ? filepath.replaceFirst("file:", "") : "";
        int dotIndex = normalizedFilepath.lastIndexOf(".");
        // A dot at index 0 counts as no extension, so ".bashrc" gives "", "a.tar.gz" gives "gz",
        // and a trailing dot gives "".
        return (dotIndex > 0 ? normalizedFilepath.substring(dotIndex + 1) : "");
    }

    public static void validateFilepath(String filepath) {
        if (filepath != null && !filepath.isBlank()) {
            if (filepath.startsWith("file:")) {
                validateFilepathOnFileSystem(filepath);
            } else {
                validateFilepathOnClasspath(filepath);
            }
        } else {
            throw new ResourceNotFoundException("");
        }
    }

    private static void validateFilepathOnClasspath(String filepath) {
        // The leading slash makes the lookup start at the classpath root instead of this class's
        // package.
        if (FileUtil.class.getResource("/" + filepath) == null) {
            throw new ResourceNotFoundException(filepath);
        }
    }

    private static void validateFilepathOnFileSystem(String filepath) {
        try {
            File file = new File(filepath.replaceFirst("file:", ""));
            if (!file.exists() || !file.isFile()) {
                throw new ResourceNotFoundException(filepath);
            }
        } catch (SecurityException exception) {
            throw new ResourceNotFoundException(filepath, exception);
        }
    }
}
