// Stand-in for the host platform's URL path: an ordered list of class path or source path roots.
package oracle.ide.net;

import java.net.URL;

public class URLPath
{
    private final URL[] _entries;

    public URLPath(URL... entries)
    {
        _entries = entries.clone();
    }

    public URL[] getEntries()
    {
        return _entries.clone();
    }
}
