// Stand-in for the host platform's virtual file system: file: and jar: URLs on java.io and java.util.zip.
package oracle.ide.net;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class URLFileSystem
{
    /** Listings hand out one FileInfo for each file, so an unchanged directory lists the same objects. */
    private static final Map<String, FileInfo> INFOS = new HashMap<String, FileInfo>();

    private URLFileSystem()
    {
    }

    /** One file of a directory listing. */
    public static final class FileInfo
    {
        private final URL _url;
        private final boolean _directory;

        private FileInfo(URL url, boolean directory)
        {
            _url = url;
            _directory = directory;
        }

        public URL getURL()
        {
            return _url;
        }

        public boolean isDirectory()
        {
            return _directory;
        }
    }

    /** The files of a directory, by name; null where the URL is no directory. */
    public static FileInfo[] ls(URL dirURL)
    {
        File dir = toFile(dirURL);
        File[] files = (dir != null) ? dir.listFiles() : null;
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        FileInfo[] infos = new FileInfo[files.length];
        synchronized (INFOS) {
            for (int k = 0; k < files.length; k++) {
                boolean directory = files[k].isDirectory();
                URL url = URLFactory.newURL(dirURL, files[k].getName() + (directory ? "/" : ""));
                infos[k] = INFOS.computeIfAbsent(url + (directory ? "" : "|file"),
                                                 key -> new FileInfo(url, directory));
            }
        }
        return infos;
    }

    public static boolean exists(URL url)
    {
        if (JarUtil.isJarURL(url)) {
            String entry = JarUtil.getJarEntry(url);
            return JarIndex.getInstance(JarUtil.getJarFileURL(url)).exists(entry != null ? entry : "");
        }
        File file = toFile(url);
        return file != null && file.exists();
    }

    /** The last segment of the URL's path, without a trailing '/'. */
    public static String getFileName(URL url)
    {
        String path = url.getPath();
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The suffix of the file name, such as ".jar"; "" for none. */
    public static String getSuffix(URL url)
    {
        String name = getFileName(url);
        int dot = name.lastIndexOf('.');
        return (dot != -1) ? name.substring(dot) : "";
    }

    /** The time stamp of the file; a jar entry has its jar's. 0 for a missing file. */
    public static long lastModified(URL url)
    {
        File file = toFile(JarUtil.getJarFileURL(url));
        return (file != null) ? file.lastModified() : 0L;
    }

    /**
     * Reads a file: or jar: URL. A jar entry is read through a zip file opened for this call, so a
     * rewritten jar is never read from a stale cache.
     */
    public static InputStream openInputStream(URL url) throws IOException
    {
        if (JarUtil.isJarURL(url)) {
            File jarFile = toFile(JarUtil.getJarFileURL(url));
            String entryName = JarUtil.getJarEntry(url);
            if (jarFile == null || entryName == null) {
                throw new FileNotFoundException(url.toString());
            }
            try (ZipFile zip = new ZipFile(jarFile)) {
                ZipEntry entry = zip.getEntry(entryName);
                if (entry == null) {
                    throw new FileNotFoundException(url.toString());
                }
                try (InputStream in = zip.getInputStream(entry)) {
                    return new ByteArrayInputStream(in.readAllBytes());
                }
            }
        }
        File file = toFile(url);
        return (file != null) ? new FileInputStream(file) : url.openStream();
    }

    /** The file of a file: URL; null for another kind of URL. */
    static File toFile(URL url)
    {
        if (url == null || !"file".equals(url.getProtocol())) {
            return null;
        }
        try {
            return new File(url.toURI());
        }
        catch (URISyntaxException | IllegalArgumentException exc) {
            return new File(url.getPath());
        }
    }
}
