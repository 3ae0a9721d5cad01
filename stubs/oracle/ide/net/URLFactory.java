// Stand-in for the host platform's URL factory: builds file: and jar: URLs with java.net.URL.
package oracle.ide.net;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class URLFactory
{
    private static final Map<String, URL> INTERNED = new HashMap<String, URL>();

    private URLFactory()
    {
    }

    /** The URL of the relative spec under the base; null where it makes no URL. */
    public static URL newURL(URL base, String relativeSpec)
    {
        try {
            return new URL(base, relativeSpec);
        }
        catch (MalformedURLException exc) {
            return null;
        }
    }

    /** The URL of the directory under the base; it ends in '/'. */
    public static URL newDirURL(URL base, String dirName)
    {
        return newURL(base, dirName.endsWith("/") ? dirName : dirName + "/");
    }

    /**
     * The jar URL of the entry: "jar:&lt;file&gt;!/entry" for a jar file, the entry appended for a
     * jar URL; a null entry gives the jar's root.
     */
    public static URL newJarURL(URL url, String entry)
    {
        String suffix = (entry != null) ? entry : "";
        String text = JarUtil.isJarURL(url) ? url.toString() + suffix : "jar:" + url + "!/" + suffix;
        try {
            return new URL(text);
        }
        catch (MalformedURLException exc) {
            return null;
        }
    }

    /** The URL with its path replaced. */
    public static URL replacePathPart(URL url, String path)
    {
        try {
            return new URL(url.getProtocol(), url.getHost(), url.getPort(), path);
        }
        catch (MalformedURLException exc) {
            return null;
        }
    }

    /** One shared instance for each URL text. */
    public static URL intern(URL url)
    {
        if (url == null) {
            return null;
        }
        synchronized (INTERNED) {
            URL interned = INTERNED.putIfAbsent(url.toString(), url);
            return (interned != null) ? interned : url;
        }
    }
}
