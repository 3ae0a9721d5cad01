/*
 * Builds, on first use, the search path of a jar. The path is the jar's own locator, then the
 * factory's locator for each Class-Path entry of its manifest, descending depth first into the
 * manifests of entries that have their own class paths. A set of visited URL strings, seeded with
 * the root jar, makes each entry appear once and ends cycles between manifests. Everything else is
 * inherited from ArrayClassLocator, which reads the path only through getLocators.
 */
package oracle.jdeveloper.java.locator;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import oracle.ide.net.JarUtil;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;

/**
 * The class locator of a jar together with the class path that its manifest names: the jar's own
 * locator first, then the locators of the entries of its Class-Path attribute, followed through
 * their own manifests. Each entry is searched once, so a cycle between manifests ends.
 */
public class JarClassPathClassLocator extends ArrayClassLocator
{
    private final URL _rootURL;
    private final BaseClassLocator _jarLocator;
    private BaseClassLocator[] _locators;

    public JarClassPathClassLocator(URL rootURL, BaseClassLocator jarLocator)
    {
        // The parent's array stays null; the overridden getLocators supplies the path instead.
        super(null);
        _rootURL = rootURL;
        _jarLocator = jarLocator;
    }

    /** The manifest is read on first use, once per instance. */
    @Override
    protected synchronized BaseClassLocator[] getLocators()
    {
        if (_locators == null) {
            List<BaseClassLocator> locators = new ArrayList<BaseClassLocator>();
            locators.add(_jarLocator);
            Set<String> visited = new HashSet<String>();
            visited.add(JarUtil.getJarFileURL(_rootURL).toString());
            addManifestClassPath(JarUtil.getJarFileURL(_rootURL), visited, locators);
            _locators = locators.toArray(new BaseClassLocator[locators.size()]);
        }
        return _locators;
    }

    private static void addManifestClassPath(URL jarFileURL,
                                             Set<String> visited,
                                             List<BaseClassLocator> locators)
    {
        String classPath = readClassPath(jarFileURL);
        if (classPath == null) {
            return;
        }
        ClassLocatorFactory factory = ClassLocatorFactory.getInstance();
        // Entries are separated by runs of whitespace; a blank attribute trims to "" and splits to
        // one empty entry, which the check below skips.
        for (String entry : classPath.trim().split("\\s+")) {
            URL entryURL;
            try {
                // Relative entries resolve against the jar: lib/b.jar next to file:/x/a.jar
                // becomes file:/x/lib/b.jar.
                entryURL = new URL(jarFileURL, entry);
            }
            catch (MalformedURLException exc) {
                continue;
            }
            // A missing file is skipped without being marked visited; visited.add returns false
            // for a URL already seen.
            if (entry.length() == 0 || !URLFileSystem.exists(entryURL) ||
                !visited.add(entryURL.toString())) {
                continue;
            }
            BaseClassLocator locator = factory.getClassLocator(entryURL);
            // For a jar with its own class path, only its jar locator is taken and its manifest is
            // walked here with the shared visited set, so its own lazily built path is not used.
            if (locator instanceof JarClassPathClassLocator) {
                locators.add(((JarClassPathClassLocator) locator)._jarLocator);
                addManifestClassPath(entryURL, visited, locators);
            }
            else {
                locators.add(locator);
            }
        }
    }

    private static String readClassPath(URL jarFileURL)
    {
        URL manifestURL = URLFactory.newJarURL(jarFileURL, "META-INF/MANIFEST.MF");
        if (!URLFileSystem.exists(manifestURL)) {
            return null;
        }
        try (InputStream in = URLFileSystem.openInputStream(manifestURL)) {
            return new Manifest(in).getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
        }
        catch (IOException exc) {
            // An unreadable manifest counts as no class path.
            return null;
        }
    }
}
