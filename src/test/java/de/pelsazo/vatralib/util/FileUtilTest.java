/*
 * Tests FileUtil extension parsing and path validation, where a "file:" prefix means a file-system
 * lookup and no prefix means the classpath, and checks that exception messages show the path
 * without that prefix.
 */
package de.pelsazo.vatralib.util;

import de.pelsazo.vatralib.exception.InvalidLevelDefinitionException;
import de.pelsazo.vatralib.exception.ResourceNotFoundException;
import de.pelsazo.vatralib.exception.UnsupportedFormatException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class FileUtilTest {

    @Test
    void theExtensionFollowsTheLastDotOfTheName() {
        // The text after the last dot is returned with its case kept.
        assertEquals("PNG", FileUtil.getExtension("file:img/a.b.PNG"));
        // A name whose only dot is at the start has no extension, the same as no dot or null.
        assertEquals("", FileUtil.getExtension(".hidden"));
        assertEquals("", FileUtil.getExtension("img/noextension"));
        assertEquals("", FileUtil.getExtension(null));
    }

    @Test
    void pathsAreLookedUpOnTheClasspathOrWithFileOnTheFileSystem() {
        FileUtil.validateFilepath("images/player.png");
        // Resolved against the working directory, where pom.xml exists.
        FileUtil.validateFilepath("file:pom.xml");
        assertEquals("Resource \"images/missing.png\" not found on the classpath", assertThrows(
                ResourceNotFoundException.class, () -> FileUtil.validateFilepath("images/missing.png")).getMessage());
        // The same path found on the classpath is missing on the file system.
        assertEquals("Resource \"images/player.png\" not found on the file system", assertThrows(
                ResourceNotFoundException.class, () -> FileUtil.validateFilepath("file:images/player.png")).getMessage());
        // A directory is refused although it exists.
        assertThrows(ResourceNotFoundException.class, () -> FileUtil.validateFilepath("file:src"));
        // A blank path is refused.
        assertThrows(ResourceNotFoundException.class, () -> FileUtil.validateFilepath(" "));
    }

    @Test
    void theOtherExceptionsNameThePathWithoutFile() {
        // The "file:" prefix is stripped from the message.
        assertEquals("Resource \"obj/x.dat\" has an unsupported format",
                new UnsupportedFormatException("file:obj/x.dat").getMessage());
        assertEquals("Level definition \"levels/a.xml\" does not contain exactly one Level object or is syntactically corrupt",
                new InvalidLevelDefinitionException("file:levels/a.xml").getMessage());
    }
}
