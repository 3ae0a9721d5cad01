// Stand-in for the host platform's jar index: the entry names of a jar file, read again when its time stamp changes.
package oracle.ide.net;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class JarIndex
{
    private static final Map<String, JarIndex> INSTANCES = new HashMap<String, JarIndex>();

    private final URL _jarFileURL;
    private long _readTimestamp;
    private String[] _entries;
    private Set<String> _entrySet;

    private JarIndex(URL jarFileURL)
    {
        _jarFileURL = jarFileURL;
    }

    /** The one index of the jar file. */
    public static JarIndex getInstance(URL jarFileURL)
    {
        synchronized (INSTANCES) {
            return INSTANCES.computeIfAbsent(jarFileURL.toString(), key -> new JarIndex(jarFileURL));
        }
    }

    /** The jar file's current time stamp; 0 for a missing file. */
    public long getTimestamp()
    {
        return URLFileSystem.lastModified(_jarFileURL);
    }

    public synchronized String[] getEntries()
    {
        refresh();
        return _entries.clone();
    }

    /** True for an entry of the jar; "" stands for the root of a jar that exists. */
    public synchronized boolean exists(String entry)
    {
        refresh();
        return entry.length() == 0 ? getTimestamp() != 0L : _entrySet.contains(entry);
    }

    private void refresh()
    {
        long timestamp = getTimestamp();
        if (_entries != null && timestamp == _readTimestamp) {
            return;
        }
        List<String> entries = new ArrayList<String>();
        File file = URLFileSystem.toFile(_jarFileURL);
        if (file != null && file.isFile()) {
            try (ZipFile zip = new ZipFile(file)) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    entries.add(entry.getName());
                }
            }
            catch (IOException exc) {
                entries.clear();
            }
        }
        _entries = entries.toArray(new String[entries.size()]);
        _entrySet = new HashSet<String>(entries);
        _readTimestamp = timestamp;
    }
}
