package oracle.jdeveloper.java.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.net.URLFileSystem;
import oracle.javatools.parser.java.v2.classfile.ClassFile;

/**
 * Reads class files, and remembers each one until its file's time stamp changes.
 */
public final class ClassFileCache
{
    private record Entry(long timestamp, ClassFile classFile) {}

    private static final Map<String, Entry> CACHE = new HashMap<String, Entry>();

    private ClassFileCache()
    {
    }

    /**
     * The class file at a file: or jar: URL; null where there is nothing readable.
     */
    public static ClassFile getClassFile(URL url)
    {
        // The time stamp is read before the file is, so a later change to the file on disk also
        // changes the stamp and forces a fresh read.
        long timestamp = URLFileSystem.lastModified(url);
        String key = url.toString();
        synchronized (CACHE) {
            Entry cached = CACHE.get(key);
            if (cached != null && cached.timestamp() == timestamp) {
                return cached.classFile();
            }
        }
        // The read runs without the lock. Two threads may read the same file, and the later put
        // wins. A failed read is never stored, so the next call tries again.
        ClassFile classFile;
        try (InputStream in = URLFileSystem.openInputStream(url)) {
            classFile = new ClassFile(in.readAllBytes());
        }
        catch (IOException | RuntimeException exc) {
            return null;
        }
        synchronized (CACHE) {
            CACHE.put(key, new Entry(timestamp, classFile));
        }
        return classFile;
    }
}
