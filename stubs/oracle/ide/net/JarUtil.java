// Stand-in for the host platform's jar URL helpers: splits "jar:<file>!/<entry>" URLs.
package oracle.ide.net;

import java.net.MalformedURLException;
import java.net.URL;

public final class JarUtil
{
    private static final String SEPARATOR = "!/";

    private JarUtil()
    {
    }

    public static boolean isJarURL(URL url)
    {
        return url != null && "jar".equals(url.getProtocol());
    }

    /** The URL of the jar file of a jar URL; any other URL is its own. */
    public static URL getJarFileURL(URL url)
    {
        if (!isJarURL(url)) {
            return url;
        }
        String text = url.toString();
        int separator = text.indexOf(SEPARATOR);
        try {
            return new URL(text.substring(4, (separator != -1) ? separator : text.length()));
        }
        catch (MalformedURLException exc) {
            return null;
        }
    }

    /** The entry of a jar URL, such as "sub/" under "!/sub/"; null at the root. */
    public static String getJarEntry(URL url)
    {
        String text = url.toString();
        int separator = text.indexOf(SEPARATOR);
        if (!isJarURL(url) || separator == -1 || separator + 2 == text.length()) {
            return null;
        }
        return text.substring(separator + 2);
    }
}
