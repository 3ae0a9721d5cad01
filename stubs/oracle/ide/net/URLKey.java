// Stand-in for the host platform's URL key: a map key equal by the URL's text, never URL.equals.
package oracle.ide.net;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class URLKey
{
    private static final Map<URLKey, URLKey> INTERNED = new HashMap<URLKey, URLKey>();

    private final String _text;

    private URLKey(String text)
    {
        _text = text;
    }

    public static URLKey getInstance(URL url)
    {
        return new URLKey(url.toString());
    }

    /** One shared instance for each URL text. */
    public URLKey intern()
    {
        synchronized (INTERNED) {
            URLKey interned = INTERNED.putIfAbsent(this, this);
            return (interned != null) ? interned : this;
        }
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof URLKey && _text.equals(((URLKey) other)._text);
    }

    @Override
    public int hashCode()
    {
        return _text.hashCode();
    }

    @Override
    public String toString()
    {
        return _text;
    }
}
