/*
 * Answers class, package and resource queries for one directory root by keeping a per-package
 * cache of directory listings taken from the virtual file system. findExactPackage lists a
 * package's directory and compares the listing with the cached one by element identity, rebuilding
 * the entry when they differ. findPackage walks from the root through each name cascade, so a
 * package resolves only when every segment is a listed subdirectory of its parent. buildIndex
 * walks the whole tree once under the instance lock to fill the map. Because findExactPackage
 * lists on every call, each query re-lists the directories it touches.
 */
package oracle.jdeveloper.java.locator;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFileSystem.FileInfo;
import oracle.ide.util.Assert;
import oracle.jdeveloper.java.filter.ClassNameFilter;
import oracle.jdeveloper.java.filter.PackageNameFilter;

/**
 * A URL locator that caches directory listings.
 *
 */
public class CachedDirURLClassLocator extends URLClassLocator {

    //-----------------------------------------------------------------------
    protected CachedDirURLClassLocator(URL dirURL, int fileType)
    {
        super(dirURL, fileType);
    }

    //-----------------------------------------------------------------------
    public void buildIndex()
    {
        // Double-checked test on _built: the outer check skips locking once the index exists, and
        // the inner check stops a thread that waited for the lock from walking the tree a second
        // time.
        if (!_built) {
            synchronized (this) {
                if (!_built) {
                    // Non-interruptible build; the exception cannot occur
                    // and the index is marked as built either way.
                    try {
                        buildIndexImpl(false);
                    } catch (InterruptedException exc) {};
                    _built = true;
                }
            }
        }
    }

    //-----------------------------------------------------------------------
    public void buildIndexInterruptibly() throws InterruptedException
    {
        if (!_built) {
            synchronized (this) {
                if (!_built) {
                    // If buildIndexImpl throws InterruptedException, _built stays false, so a
                    // later call walks the tree again; entries already put in _packageMap are
                    // kept.
                    buildIndexImpl(true);
                    _built = true;
                }
            }
        }
    }

    //-----------------------------------------------------------------------
    public void getPackages(String packagePrefix, Collection<String> out)
    {
        // findPackage returns null when any segment of the prefix is not a listed subdirectory,
        // and out is then left unchanged; the names added are simple subpackage names, not
        // qualified ones.
        PackageEntry entry = findPackage(packagePrefix);
        if (entry != null) {
            out.addAll(Arrays.asList(entry._subPackageNames));
        }
    }

    //-----------------------------------------------------------------------
    public void getClassesInPackage(String packagePrefix,
                                    Collection<String> out)
    {
        PackageEntry entry = findPackage(packagePrefix);
        if (entry != null) {
            // Source locators report every listed name; class locators skip names containing '$',
            // so "Outer" is added and "Outer$Inner" is not.
            if (isSourceTypeLocator()) {
                out.addAll(Arrays.asList(entry._classNames));
            } else {
                // DO NOT ADD INNER-CLASSES
                String[] classList = entry._classNames;
                for (int k = 0, classCount = classList.length; k < classCount; k++) {
                    String className = classList[k];
                    // Don't add innerclasses for non-source locators.
                    if (className.indexOf('$') == -1) {
                        out.add(className);
                    }
                }
            }

        }
    }

    //-----------------------------------------------------------------------
    public void getAllClasses(Collection<String> out, ClassNameFilter filter)
    {
        try {
            // Starts at the root package "" with checkInterrupt false, so checkInterrupt is never
            // called and the catch is not reached.
            getClassesRecursively("", out, filter, false);
        }
        catch (InterruptedException exc) {}
    }

    //-----------------------------------------------------------------------
    public void getAllClassesInterruptibly(Collection<String> out,
                                           ClassNameFilter filter)
        throws InterruptedException
    {
        getClassesRecursively("", out, filter, true);
    }

    //-----------------------------------------------------------------------
    protected Collection<String> getClassesDirectly()
    {
        return getAllClasses();
    }

    //-----------------------------------------------------------------------
    protected Collection<URL> getResourcesDirectly(String name)
    {
        return getResourceURLs(name);
    }

    //-----------------------------------------------------------------------
    /**
     * Get all classes from the current package and recursively for subpackage.
     */
    private void getClassesRecursively(String packagePrefix,
                                       Collection<String> out,
                                       ClassNameFilter filter,
                                       boolean checkInterrupt)
        throws InterruptedException
    {
        // Depth-first walk: a package's own classes are added before any of its subpackages are
        // visited. The filter sees the simple name and the package prefix, and accepted names are
        // qualified with the prefix by buildFQName.
        if (checkInterrupt) { checkInterrupt(); }

        PackageEntry entry = findExactPackage(packagePrefix);
        if (entry != null) {
            // Add classes from the current package

            // DO NOT ADD INNER-CLASSES
            String[] classList = entry._classNames;
            for (int k = 0, classCount = classList.length; k < classCount; k++) {
                if (checkInterrupt) { checkInterrupt(); }
                String className = classList[k];
                if (className.indexOf('$') == -1) {
                    boolean acceptName = true;
                    if (filter != null) {
                        acceptName = filter.acceptClassName(className,
                                                            packagePrefix);
                    }
                    if (acceptName) {
                        String fqName = buildFQName(packagePrefix, className);
                        out.add(fqName);
                    }
                }
            }

            // Recurse into the subpackages
            if (checkInterrupt) { checkInterrupt(); }
            String[] subList = entry._subPackageNames;
            for (int k = 0, subCount = subList.length; k < subCount; k++) {
                String subName = subList[k];
                String fullSubName = buildFQName(packagePrefix, subName);
                getClassesRecursively(fullSubName, out, filter, checkInterrupt);
            }
        }
    }

    //-----------------------------------------------------------------------
    public void getAllPackages(Collection<String> out,
                               PackageNameFilter filter)
    {
        // Breadth-first walk seeded with the root "". The root itself is never added because it is
        // empty, and the filter only decides whether a name is added: rejected packages are still
        // descended into. Each findPackage call re-walks from the root.
        LinkedList<String> queue = new LinkedList<String>();

        queue.add("");
        while (!queue.isEmpty()) {

            final String current = queue.removeFirst();

            if (!current.isEmpty() && (filter == null || filter.acceptPackageName(current))) {
                out.add(current);
            }

            final PackageEntry entry = findPackage(current);
            if (entry != null) {
                for (String subpackage : entry._subPackageNames) {
                    final String sub = buildFQName(current, subpackage);
                    queue.add(sub);
                }
            }
        }
    }

    //-----------------------------------------------------------------------
    public URL getURL(String fqClassName)
    {
        // The next-to-last cascade is the enclosing package, or "" for a name with a single
        // cascade; for "a.b.C" with cascades "a", "a.b", "a.b.C" the prefix is "a.b" and the
        // simple name is "C".
        String[] nameCascades = getNameCascades(fqClassName);
        String[] nameParts = getNameParts(fqClassName);
        if (nameParts.length == 0) {
            // Invalid name!
            return null;
        }

        int countCascades = nameCascades.length;
        String packagePrefix = (countCascades > 1) ?
                                nameCascades[countCascades - 2] : "";

        PackageEntry foundEntry = findPackage(packagePrefix);
        if (foundEntry == null) {
            return null;
        }

        // Verify that the class is listed in this package.
        String className = nameParts[nameParts.length - 1];
        if (!Arrays.asList(foundEntry._classNames).contains(className)) {
            return null;
        }

        // The class exists. Look for a file with one of the matching suffixes.
        String[] suffixes;
        if (isSourceTypeLocator()) {
            suffixes = SOURCE_SUFFIXES;
        } else {
            suffixes = CLASS_SUFFIXES;
        }

        // Suffixes are tried in array order and the first file that exists wins. The path is
        // rebuilt from the root and the full dotted name, so "a.b.C" becomes "a/b/C" plus the
        // suffix.
        for (int k = 0, suffixCount = suffixes.length; k < suffixCount; k++) {
            String suffix = suffixes[k];
            String entryPath = fqClassName.replace('.', '/') + suffix;
            URL rootURL = getRootURL();
            URL fileURL = URLFactory.newURL(rootURL, entryPath);
            if (URLFileSystem.exists(fileURL)) {
                return fileURL;
            }
        }
        return null;
    }

    //-----------------------------------------------------------------------
    public URL getResourceURL(String resourceName)
    {
        // Only class-type locators resolve resources; a source locator always returns null. The
        // name is resolved directly against the root, with no lookup in the package cache.
        if (isClassTypeLocator()) {
            URL rootURL = getRootURL();
            URL fileURL = URLFactory.newURL(rootURL, resourceName);
            if (URLFileSystem.exists(fileURL)) {
                return fileURL;
            }
        }
        return null;
    }

    //-----------------------------------------------------------------------
    // Implementation
    //-----------------------------------------------------------------------
    private Map<String, PackageEntry> _packageMap = new HashMap<String, PackageEntry>(512);
    /**
     * Set only after a complete walk; an interrupted walk leaves it false.
     */
    private boolean _built = false;

    //-----------------------------------------------------------------------
    private void buildIndexImpl(boolean checkInterrupt)
        throws InterruptedException
    {
        // Building the index is a recursive walk from the root package.
        buildPackage("", checkInterrupt);
    }

    //-----------------------------------------------------------------------
    private void buildPackage(String packagePrefix, boolean checkInterrupt)
        throws InterruptedException
    {
        if (checkInterrupt) { checkInterrupt(); }
        // Yields once per package so that other threads get to run during a long walk.
        Thread.yield();

        // findExactPackage lists and stores the entry as a side effect, so filling _packageMap is
        // the whole point of this recursion; the entries themselves are not kept here.
        PackageEntry entry = findExactPackage(packagePrefix);
        if (entry != null) {
            String[] subs = entry._subPackageNames;
            for (int k = 0, numSubs = subs.length; k < numSubs; k++) {
                // Joins without a leading dot for children of the root: "" with "a" gives "a", and
                // "a" with "b" gives "a.b".
                String subName = (packagePrefix.length() > 0) ?
                                    (packagePrefix + "." + subs[k]) : subs[k];
                buildPackage(subName, checkInterrupt);
            }
        }
    }

    //-----------------------------------------------------------------------
    private boolean containsSubPackage(PackageEntry packageEntry,
                                       String subName)
    {
        // A null parent means the walk in findPackage has already failed, so the name cannot be a
        // subpackage.
        if (packageEntry == null) {
            return false;
        }
        if (packageEntry._subPackageNames.length == 0) {
            return false;
        }
        List subList = Arrays.asList(packageEntry._subPackageNames);
        return subList.contains(subName);
    }

    //-----------------------------------------------------------------------
    private PackageEntry findPackage(final String packageName)
    {
        // Have to start with the root package.
        final PackageEntry rootEntry = findExactPackage("");
        // The root entry is fetched before this check, so even a root lookup lists the root
        // directory.
        if (packageName.length() == 0) {
            return rootEntry;
        }

        // Decompose the name into its cascades and parts.
        final String[] nameCascades = getNameCascades(packageName);
        final String[] nameParts = getNameParts(packageName);

        // Build the trail of entries for the cascades, if possible.
        PackageEntry foundEntry = null;
        PackageEntry parentEntry = rootEntry;
        final int countCascades = nameCascades.length;
        // For "a.b": step one checks that "a" is listed under the root and fetches entry "a", and
        // step two checks "b" under "a" and fetches "a.b". The membership check must come before
        // findExactPackage, which stores an entry for any name, so that names with no listed
        // directory never enter the map.
        for (int k = 0; k < countCascades; k++) {
            String checkPackage = nameParts[k];
            if (!containsSubPackage(parentEntry, checkPackage)) {
                return null;
            }
            foundEntry = findExactPackage(nameCascades[k]);
            parentEntry = foundEntry;
        }
        return foundEntry;
    }

    //-----------------------------------------------------------------------
    /**
     * Finds the package entry for the exact package name.
     * If the given package is not in the map, then it is added.
     */
    private PackageEntry findExactPackage(String packageName)
    {
        PackageEntry foundEntry = null;

        // Lookup the current entry in the cache.
        synchronized (_packageMap) {
            // Only the read is under the lock; the listing and the building happen outside it, so
            // two threads can build the same package at once, and the later put replaces the
            // earlier one.
            foundEntry = _packageMap.get(packageName);
        }

        URL rootURL = getRootURL();
        URL dirURL;
        // A cached entry reuses its stored directory URL; otherwise the dotted name is turned into
        // a path, so "a.b" lists "a/b" under the root.
        if (foundEntry != null) {
            dirURL = foundEntry._packageURL;
        } else if (packageName.length() == 0) {
            dirURL = rootURL; // package is empty. Use rootURL.
        }
        else {
            final String dirName = packageName.replace('.','/');
            dirURL = URLFactory.newDirURL(rootURL, dirName);
        }

        FileInfo[] infos = URLFileSystem.ls(dirURL);

        // A null listing counts as empty and yields an entry with no classes and no subpackages.
        int numInfos = (infos == null) ? 0 : infos.length;

        // Has the entry changed?
        if (foundEntry != null && equals(foundEntry._fileInfos, infos)) {
            // The equals helper compares FileInfo elements by reference, so a cached entry is
            // reused only when ls returns the very same objects in the same order.
            return foundEntry;
        }

        // Either this package has not been registered yet,
        // or it has changed, so build a new entry for it.
        List<String> classList = new ArrayList<String>(numInfos);
        List<String> subList = new ArrayList<String>(numInfos);
        for (int k = 0; k < numInfos; k++) {
            FileInfo info = infos[k];
            URL childURL = info.getURL();
            boolean isDirectory = info.isDirectory();

            String filename = URLFileSystem.getFileName(childURL);
            if (isDirectory) {
                // A directory becomes a subpackage only if its name has no '.' and no '-' and is
                // not "CVS".
                if (filename.indexOf('.') == -1 &&
                    filename.indexOf("-") == -1 &&
                    !filename.equals("CVS")) {
                    subList.add(new String(filename));
                }
            } else { // regular file
                if (isMatchingFileType(filename)) {
                    // The class name is the file name up to its last dot, so "Foo.class" gives
                    // "Foo" and "Foo$1.class" gives "Foo$1".
                    int lastDot = filename.lastIndexOf('.');
                    classList.add(new String(filename.substring(0, lastDot)));
                }
            }
        }

        // Materialize the list arrays.
        String[] classes = getStringArray(classList);
        String[] subs = getStringArray(subList);

        // Create a new entry for the current package.
        foundEntry = new PackageEntry(dirURL, infos, classes, subs);

        // Each cache update is in its own critical block.
        synchronized (_packageMap) {
            // Replaces any older entry for the same package with the freshly built one.
            _packageMap.put(packageName, foundEntry);
        }
        return foundEntry;
    }

    //-----------------------------------------------------------------------
    // Cache matching
    //-----------------------------------------------------------------------
    private static final boolean VERBOSE_CACHE = Boolean.getBoolean("VFS.VERBOSE_CACHE");
    
    /**
     * Check whether a directory cache based on separate ls can be used
     * for a URL based locator.
     */
    protected static boolean supportsCache(URL rootURL)
    {
        // Lists the root twice and compares the results by identity; the result is true only when
        // the file system hands back the same FileInfo objects for repeated listings, which is the
        // condition under which findExactPackage can ever reuse an entry.
        FileInfo[] info1 = URLFileSystem.ls(rootURL);
        FileInfo[] info2 = URLFileSystem.ls(rootURL);
        boolean supported = equals(info1, info2);
        // When the system property VFS.VERBOSE_CACHE is true, the outcome for each root is
        // printed.
        if (VERBOSE_CACHE)
        {
            Assert.println("Class database VFS caching "+(supported ?"supported" :"not supported")+" for: "+rootURL.toString());
        }
        return supported;
    }
    
    //-----------------------------------------------------------------------
    private static boolean equals(FileInfo[] infos1, FileInfo[] infos2)
    {
        // Null and empty arrays compare equal. Elements are compared with != rather than equals(),
        // so equal but distinct FileInfo objects count as a change.
        int count1 = (infos1 == null) ? 0 : infos1.length;
        int count2 = (infos2 == null) ? 0 : infos2.length;
        if (count1 != count2) {
            return false;
        }
        for (int k = 0; k < count1; k++) {
            if (infos1[k] != infos2[k]) {
                return false;
            }
        }
        return true;
    }

    //-----------------------------------------------------------------------
    //
    // Cache entries.
    // Each entry corresponds to a package name and specifies
    // a directory in the Virtual File System. Each entry holds:
    //
    //  - the directory URL and the listing for that directory,
    //  - a list of whatever classes there are under this directory,
    //  - a list of the sub-packages there are under this directory.
    //
    // The directory listing is kept for each entry in order to be able
    // to detect when the contents of a given package directory has
    // changed.
    //
    //-----------------------------------------------------------------------

    private static final class PackageEntry
    {
        /**
         * _packageURL is reused on later lookups so the directory URL is built once. _fileInfos is
         * the listing compared against the next one, and both name arrays hold simple names, not
         * qualified ones.
         */
        private URL _packageURL;
        private FileInfo[] _fileInfos;
        private String[] _classNames;
        private String[] _subPackageNames;

        private PackageEntry(URL packageURL,
                             FileInfo[] fileInfos,
                             String[] classNames,
                             String[] subPackageNames)
        {
            _packageURL = packageURL;
            _fileInfos = fileInfos;
            _classNames = classNames;
            _subPackageNames = subPackageNames;
        }
    }
}
