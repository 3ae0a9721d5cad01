package oracle.jdeveloper.java.locator;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/** Writes the directories and jars that the locator tests read. */
final class LocatorFiles
{
    private LocatorFiles()
    {
    }

    /** Creates each file (its name as its text) under the root; returns the root. */
    static Path files(Path root, String... names) throws IOException
    {
        for (String name : names) {
            Path file = root.resolve(name);
            Files.createDirectories(file.getParent());
            // The text is the file's own name, not class bytes. These tests only need the names to
            // exist.
            Files.writeString(file, name);
        }
        return root;
    }

    /** Writes a jar of the entries; a non-null class path goes into its manifest. */
    static Path jar(Path jar, String classPath, String... entries) throws IOException
    {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        if (classPath != null) {
            manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, classPath);
        }
        // The parent directories are created so that nested jar paths can be written.
        Files.createDirectories(jar.getParent());
        // An existing jar is overwritten. Tests use this to replace a jar's contents.
        try (OutputStream out = Files.newOutputStream(jar);
             JarOutputStream jarOut = new JarOutputStream(out, manifest)) {
            for (String entry : entries) {
                jarOut.putNextEntry(new JarEntry(entry));
                // The entry text is its name. The names are ASCII, so the default charset does not
                // matter.
                jarOut.write(entry.getBytes());
                jarOut.closeEntry();
            }
        }
        return jar;
    }

    static URL url(Path path) throws IOException
    {
        return path.toUri().toURL();
    }
}
