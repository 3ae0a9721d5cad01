package oracle.jdeveloper.java.provider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.net.URLFileSystem;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;
import oracle.javatools.parser.java.v2.JavaParser;
import oracle.javatools.parser.java.v2.model.JavaFile;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.jdeveloper.java.locator.URLClassLocator;

/**
 * The plain context of a provider: it reads files through URLFileSystem, keeps one text buffer
 * for each file until the file's time stamp changes, parses them for the provider, and tells the
 * provider of changes to the files that it tracks.
 */
public class ProviderContext
{
    /**
     * Null until setProvider is called. Until then, changes are not reported and parsing gets a
     * null provider.
     */
    private BaseFileProvider _provider;
    private record Buffer(long timestamp, TextBuffer buffer) {}

    /** The buffer of each file by its URL's text, with the time stamp that it was read at. */
    private final Map<String, Buffer> _buffers = new HashMap<String, Buffer>();
    /** The time stamp of each tracked file, by its URL's text, when it was last seen. */
    private final Map<String, Long> _tracked = new HashMap<String, Long>();

    public void setProvider(BaseFileProvider provider)
    {
        _provider = provider;
    }

    /**
     * CLASS_TYPE for a class file, SOURCE_TYPE for a source file, 0 for any other file. A tracked
     * file that has changed or gone since it was last seen is first reported to the provider, once.
     */
    public int getFileType(URL url)
    {
        Long seen;
        // Read outside the lock; two calls racing over one change may each report it.
        long now = URLFileSystem.lastModified(url);
        synchronized (_tracked) {
            seen = _tracked.get(url.toString());
            // seen is unboxed for the comparison. The stored time is updated first, so the same
            // change is not reported again. Untracked files are never reported.
            if (seen != null && seen != now) {
                _tracked.put(url.toString(), now);
            }
        }
        // The provider is called after the lock is released.
        if (seen != null && seen != now && _provider != null) {
            _provider.notifyOfChange(url);
        }
        // Only the URL's path suffix decides; the file need not exist.
        String path = url.getPath();
        if (path.endsWith(".class")) {
            return URLClassLocator.CLASS_TYPE;
        }
        for (String suffix : URLClassLocator.SOURCE_SUFFIXES) {
            if (path.endsWith(suffix)) {
                return URLClassLocator.SOURCE_TYPE;
            }
        }
        return 0;
    }

    /** The buffer of the file: the same instance until the file's time stamp changes. */
    public TextBuffer getTextBuffer(URL url) throws FileNotFoundException
    {
        if (!URLFileSystem.exists(url)) {
            throw new FileNotFoundException(url.toString());
        }
        long timestamp = URLFileSystem.lastModified(url);
        synchronized (_buffers) {
            Buffer cached = _buffers.get(url.toString());
            // The buffer is reused only for an equal time stamp. After a change, holders of the
            // old buffer keep the old text.
            if (cached != null && cached.timestamp() == timestamp) {
                return cached.buffer();
            }
        }
        // Read outside the lock, so two threads may both read the file; the later put wins.
        TextBuffer buffer = TextBufferFactory.createArrayTextBuffer();
        try (InputStream in = URLFileSystem.openInputStream(url)) {
            // The bytes are always decoded as UTF-8.
            buffer.insert(0, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        catch (IOException exc) {
            // Read failures surface as FileNotFoundException, which the getSourceFile and
            // getLightSourceFile forms turn into null.
            throw new FileNotFoundException(url + ": " + exc.getMessage());
        }
        synchronized (_buffers) {
            _buffers.put(url.toString(), new Buffer(timestamp, buffer));
        }
        return buffer;
    }

    /** The model of the file's buffer; null for a missing file. */
    public SourceFile getSourceFile(URL url, int j2se)
    {
        try {
            // The buffer is cached but the model is not; each call parses again.
            return JavaParser.parseSourceFile(getTextBuffer(url), url, _provider, j2se);
        }
        catch (FileNotFoundException exc) {
            return null;
        }
    }

    /** The model of a buffer of no file. */
    public SourceFile getSourceFile(TextBuffer buffer, int j2se)
    {
        return JavaParser.parseSourceFile(buffer, null, _provider, j2se);
    }

    /** The light model of the file (its classes only); null for a missing file. */
    public JavaFile getLightSourceFile(URL url, int j2se)
    {
        try {
            return JavaParser.parseLightFile(getTextBuffer(url), url, _provider, j2se);
        }
        catch (FileNotFoundException exc) {
            return null;
        }
    }

    /**
     * Creates the file empty and returns its model.
     * @throws IllegalArgumentException for a file that exists
     */
    public SourceFile createSourceFile(URL url, int j2se) throws IOException
    {
        if (URLFileSystem.exists(url)) {
            throw new IllegalArgumentException("File exists: " + url);
        }
        File file = toFile(url);
        Files.createDirectories(file.toPath().getParent());
        // Fails with an IOException if the file appears between the check above and this line.
        Files.createFile(file.toPath());
        return getSourceFile(url, j2se);
    }

    /** Records the file's time stamp, so that a later change is reported. */
    public void startTracking(URL url)
    {
        synchronized (_tracked) {
            _tracked.put(url.toString(), URLFileSystem.lastModified(url));
        }
    }

    public void clearTracking()
    {
        synchronized (_tracked) {
            _tracked.clear();
        }
    }

    /**
     * Writes the model's text to its file. The buffer stays the file's buffer, and the new time
     * stamp is taken as seen, so the write is not taken for a change from outside.
     */
    public void writeSourceFile(SourceFile sourceFile)
    {
        URL url = sourceFile.getURL();
        TextBuffer buffer = sourceFile.getTextBuffer();
        try {
            Files.writeString(toFile(url).toPath(), buffer.getText(), StandardCharsets.UTF_8);
        }
        catch (IOException exc) {
            throw new IllegalStateException("Cannot write " + url, exc);
        }
        // The time stamp is read after the write, so the next getFileType sees no change.
        long timestamp = URLFileSystem.lastModified(url);
        synchronized (_buffers) {
            _buffers.put(url.toString(), new Buffer(timestamp, buffer));
        }
        synchronized (_tracked) {
            // replace updates only files already tracked; a write never starts tracking.
            _tracked.replace(url.toString(), timestamp);
        }
    }

    private static File toFile(URL url) throws IOException
    {
        try {
            // Only file URLs convert. Any other URL becomes an IOException.
            return new File(url.toURI());
        }
        catch (URISyntaxException | IllegalArgumentException exc) {
            throw new IOException("Not a file: " + url, exc);
        }
    }
}
