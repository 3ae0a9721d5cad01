package oracle.jdeveloper.java.locator;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import oracle.ide.net.JarIndex;
import oracle.ide.net.JarUtil;
import oracle.ide.net.URLFactory;
import oracle.javatools.util.ArraySortedSet;
import oracle.jdeveloper.java.filter.ClassNameFilter;
import oracle.jdeveloper.java.filter.PackageNameFilter;

/**
 * A package-indexing class locator, that is backed by a jar/zip file (using jar: protocol).
 * Uses the JarIndex class to track jar files' contents and changes. The cache is
 * updated when the timestamp on the corresp. jar file changes. The cache state can be
 * inspected using the getLastBuiltTime() method, to determine if the caches for all
 * JarURLClassLocators have recently changed (often used to refresh inspector states).
 */
public class JarURLClassLocator extends URLClassLocator
  {
    /**
     * Returns the time of the last cache build (rebuild) that took place in any JarURLClassLocator.
     * This can be used to notify inspectors and refresh their nodes to latest state.
     * This forces a rebuild of all existing and referred locators, if necessary.
     */
    public static long getLastBuiltTime()
    {
        // The locator set is copied under the lock so that buildIndex, which takes each locator's
        // own monitor, never runs while INSTANCES is held; this keeps the two locks from nesting.
        Collection<JarURLClassLocator> instancesCopy;
        synchronized (INSTANCES) {
            instancesCopy = new ArrayList<JarURLClassLocator>(INSTANCES.keySet());
        }
        for (JarURLClassLocator locator : instancesCopy)
            locator.buildIndex();
        // This is read after every copied locator has had the chance to rebuild, so a rebuild of
        // any of them is reflected in the returned value.
        return _lastBuiltTime;
    }

    /**
     * Create a new locator for the given URL and file type.
     * @param url jar URL to build the locator on
     * @param fileType either CLASS_TYPE or SOURCE_TYPE.
     * See URLClassLocator constants.
     */
    protected JarURLClassLocator(URL url, int fileType)
      {
        super(url, fileType);

        // save the URL of the jar file itself; used for the jar index
        // and as the classpath tree node
        URL jarURL = JarUtil.getJarFileURL(url);
        // Interning makes all locators on the same jar share one URL instance, which serves as the
        // JarIndex key and as the classpath tree node.
        jarURL = URLFactory.intern(jarURL);
        _jarFileURL = jarURL;

        // INSTANCES is a WeakHashMap, so a locator stays registered only as long as something else
        // still references it.
        synchronized (INSTANCES)
          { INSTANCES.put(this, Boolean.TRUE); }
      }

    /**
     * Build the index of the jar contents, for fast access.
     * Subsequent calls are no-ops if the jar timestamp has not changed.
     */
    @Override
    public synchronized void buildIndex()
      {
        final JarIndex index = getJarIndex();

        // The timestamp is read before the rebuild; if the jar changes during the rebuild, the
        // next call sees a different timestamp and rebuilds again.
        long currentTimestamp = index.getTimestamp();

        // need to rebuild only when the timestamp of the jar index has changed
        if (_packageMap == null || currentTimestamp != _lastJarTimestamp)
          {
            // _packageMap is replaced as a whole, and it is volatile, so readers outside this
            // monitor see either the old map or the new one, never a partial map.
            buildIndexImpl(index);
            _lastJarTimestamp = currentTimestamp;
            // This uses nanoTime, so the value only orders rebuilds within this JVM; it is not a
            // wall-clock time.
            _lastBuiltTime = System.nanoTime();
          }
      }

    /**
     * Find all sub packages for the given package name.
     * @param packageName name of the package to find subpackages for.
     * To list the first-level packages ("oracle*", "java*", etc), pass empty string.
     * @param packages the out parameter, that should be changed to include all sub
     * package names.
     */
    @Override
    public void getPackages(final String packageName,
                               final Collection<String> packages)
      {
        // findPackage builds the index first, so an unknown package yields null and nothing is
        // added.
        final PackageEntry entry = findPackage(packageName);
        if (entry != null)
            packages.addAll(entry.getSubpackageNamesAsList());
      }

    /**
     * Find all classes that are declared in the given package.
     * @param packageName name of the package to find class names in.
     * To list the top-level classes declared directly in the default package
     * (without package qualification), pass empty string.
     * @param classNames the out parameter, that gets changed to include all class names.
     *
     * For class-type locators, inner classes (names containing '$') are left out.
     */
    @Override
    public void getClassesInPackage(final String packageName,
                                    final Collection<String> classNames)
      {
        PackageEntry entry = findPackage(packageName);

        if (entry != null)
          {
            // fastpath only for source-type locators
            if (isSourceTypeLocator())
              {
                // Source entries are copied unfiltered; for source locators a '$' name is not
                // treated as an inner class.
                classNames.addAll(entry.getClassesAsList());
              }
            else // but the filter should be only for class lookups
              {
                final String[] classNameArray = entry.getClasses();
                int numClasses = classNameArray.length;
                for (int j = 0; j < numClasses; j++)
                  {
                    // Names containing '$' are inner class files such as "Outer$Inner"; they are
                    // skipped here and in getAllClasses.
                    String clName = classNameArray[j];
                    // don't forget to filter out inner classes (they have '$')
                    if (clName.indexOf('$') == -1)
                        classNames.add(clName);
                  }
              }
          }
      }

    /**
     * Add the fully qualified names of all non-inner classes
     * accepted by the filter (all of them if the filter is null).
     */
    @Override
    public void getAllClasses(final Collection<String> classNames,
                              final ClassNameFilter classNameFilter)
      {
        buildIndex();

        // _packageMap is read after buildIndex; a concurrent rebuild may swap the map, but this
        // loop keeps iterating the map it already obtained.
        for (final PackageEntry packageEntry : _packageMap.values())
          {
            String packageName = packageEntry._packageName;
            final String[] classNameArray = packageEntry.getClasses();

            int numClasses = classNameArray.length;
            for (int j = 0; j < numClasses; j++)
              {
                String clName = classNameArray[j];

                // don't forget to filter out inner classes (they have '$')
                if (clName.indexOf('$') != -1)
                    continue;

                boolean acceptable = true;

                if (classNameFilter != null)
                  {
                    acceptable = classNameFilter.acceptClassName(clName, packageName);
                  }

                if (acceptable)
                  {
                    String fq = buildFQName(packageName, clName);
                    classNames.add(fq);
                  }
              }
          }
      }

    /**
     * Return all class names found by this locator.
     */
    @Override
    protected Collection<String> getClassesDirectly()
      {
        return getAllClasses();
      }

    /**
     * Return all resource URLs found by this locator for the given name.
     */
    @Override
    protected Collection<URL> getResourcesDirectly(String relativeName)
      {
        return getResourceURLs(relativeName);
      }

    /**
     * Add all non-default package names of this locator.
     * @param filter If not null, used to verify/filter packages.
     */
    @Override
    public void getAllPackages(final Collection<String> packageNames,
                               final PackageNameFilter filter)
      {
        buildIndex();
        for (final String packageName: _packageMap.keySet())
          {
            // The default package is keyed by the empty string and is never reported as a package
            // name.
            if (packageName.length() > 0 && (filter==null || filter.acceptPackageName(packageName)))
              {
                packageNames.add(packageName);
              }
          }
      }

    /**
     * Find the URL for the source/class file storing the given class name.
     */
    @Override
    public URL getURL(final String className)
      {
        // Optimization: first look for the package
        buildIndex();
        String[] packageNameCascade = getNameCascades(className);
        String[] nameParts = getNameParts(className);
        String packageName;
        String simpleName;
        int i; // use single i for 2 loops

        // A class name with more than one cascade element is qualified. For "a.b.C", the package
        // is cascade[i-2] and the simple name is the last name part, "C". This check returns null
        // early, before any JarIndex lookup, when the package or class is absent.
        if ((i = packageNameCascade.length) > 1)
          {
            packageName = packageNameCascade[i-2];
            simpleName = nameParts[i-1];

            PackageEntry packageEntry = findPackage(packageName);
            if (packageEntry == null)
                return null;
            Collection<String> claz = packageEntry.getClassesAsList();
            if (!claz.contains(simpleName))
                return null;
          }

        // find the URL of this class
        // try all possible suffixes for class or source type
        boolean isSource = isSourceTypeLocator();
        String[] suffixes = isSource ? SOURCE_SUFFIXES : CLASS_SUFFIXES;
        for (i = 0; i < suffixes.length; ++i)
          {
            String suffix = suffixes[i];
            // convert to slash-style
            String javaName = className.replace('.', '/') + suffix;
            // make packageURL
            URL packageURL = getRootURL();
            String jarEntry = JarUtil.getJarEntry(packageURL);
            // A null entry means the locator sits at the jar root, so names are looked up without
            // a prefix.
            if (jarEntry == null)
                jarEntry = "";

            // check in the jar index, to verify that the file exists inside the jar
            JarIndex index = getJarIndex();
            // The existence check keeps a jar URL from being built for an entry the index does not
            // contain.
            if (index.exists(jarEntry + javaName))
              {
                return URLFactory.newJarURL(packageURL, javaName);
              }
          }

        return null;
      }

    /**
     * Find the URL of a resource of the given name.
     * Look for the resource in the JAR's entry list, but only
     * with class type locators. Return a jar URL to relative entry.
     * Remark: Perform a existence index check before building a new jar URL.
     */
    @Override
    public URL getResourceURL(String rsname)
      {
        // only in class-type locators
        if (isClassTypeLocator())
          {
            // try to locate the resource
            URL packageURL = getRootURL();
            String jarEntry = JarUtil.getJarEntry(packageURL);
            if (jarEntry == null)
                jarEntry = "";

            // check in the jar index, to verify that the file exists inside the jar
            JarIndex index = getJarIndex();
            if (index.exists(jarEntry + rsname))
              {
                return URLFactory.newJarURL(packageURL, rsname);
              }
          }

        return null;
      }

    // organize per package: the package map holds the class names of each
    // package, the subpackage map holds the immediate subpackage names of each
    // package; both are keyed by the dotted package name

    private static void addClassToMaps(String entryName,
                                         Map<String, Collection<String>> packageMap,
                                         Map<String, Collection<String>> subpackageMap)
      {
        int dot;

        // detect the name of the
        // last class name in the fully qualified name, and the name of
        // the package above it; in the mean time, fill in the package structures
        dot = entryName.lastIndexOf('.'); // guard extension
        // The extension is stripped first, so "a/b/C.class" becomes "a.b.C". Callers pass only
        // names matching a suffix, so there is always a dot and dot is never -1.
        entryName = entryName.substring(0, dot).replace('/', '.');
        // now search for last dot for package info
        int lastDot = entryName.lastIndexOf('.');
        final String packageName = lastDot != -1 ? entryName.substring(0, lastDot) : ""; // default package keyed by empty string
        String className = lastDot != -1 ? entryName.substring(lastDot+1) : entryName; // on empty package, all is class name

        boolean packageExisted = true;
        Collection<String> claz = packageMap.get(packageName);
        if (claz == null) // this package is registered for the first time
          {
            claz = new ArraySortedSet<String>(75);
            packageMap.put(packageName, claz); // the claz will be filled up
            packageExisted = false;
          }
        else // copy the substring of the entry name
          className = new String(className);

        claz.add(className);

        // Subpackage links depend only on the package name, so they are filled once, on that
        // package's first class.
        if (packageExisted) // no need to refresh package info - this has been done for the package in the first entry
          return;

        if (packageName.length() == 0) // default package - no subpackage info; still has classes
          return;

        // fill in all subpackage namings
        fillPackagesInMaps(packageName, subpackageMap);
      }

    private static void fillPackagesInMaps(String packageName,
                                            Map<String, Collection<String>> subpackageMap)
      {
        // go through all possible package cascades and fill them up
        String toplevel = "";
        int len = packageName.length();
        int extendPos = 0; // start with the left side of string, advance right
        // For "a.b.c", this adds "a" under "", "b" under "a", and "c" under "a.b". The loop runs
        // once more after the final dot to handle the last segment.
        for (boolean notYetDone = true; notYetDone; )
          {
            int pos = packageName.indexOf('.', extendPos);
            notYetDone = pos != -1;
            if (!notYetDone) // no more dots in packagename - take the rest
                pos = len;
            int prev = extendPos; // remember start; then start from after dot
            extendPos = pos+1;

            String packagePart = packageName.substring(prev, pos); // current subpackage name
            Collection<String> packageColl = subpackageMap.get(toplevel);
            if (packageColl == null)
              {
                packageColl = new ArraySortedSet<String>(20);
                subpackageMap.put(toplevel, packageColl);
              }
            packageColl.add(packagePart);

            // The next parent key is the prefix up to and excluding the current segment's end,
            // e.g. "a.b".
            toplevel = packageName.substring(0, pos);
          }
      }

    /**
     * Rebuild the full index of contained qualified names.
     * Rebuild is called when the jar timestamp changes, or the index is null.
     */
    private void buildIndexImpl(JarIndex index)
      {
        final String[] entries = index.getEntries();
        final int N = entries.length;

        // form the root entry; used to determine which portion of the entries
        // of the jar index are suitable for this locator
        URL packageURL = getRootURL();
        // e.g. ora_ice-ext.jar!/package/  - with slash part
        String jarEntry = JarUtil.getJarEntry(packageURL);
        // e.g. package/
        int rootEntryLen = jarEntry != null ? jarEntry.length() : 0;

        final Map<String, Collection<String>> packageMap =
          new HashMap<String, Collection<String>>(N); // perhaps N is too much
        final Map<String, Collection<String>> subpackageMap =
          new HashMap<String, Collection<String>>(N); // same

        // A locator rooted at a jar sub-entry sees only entries under that prefix, with the prefix
        // stripped. For example, "package/x/Y.class" becomes "x/Y.class".
        boolean skipping = rootEntryLen > 0;

        // fill up the two maps using only those names from the entry that
        // conform with the root entry of this locator and are class names
        for (int i = 0; i < N; ++i)
          {
            String entry = entries[i];
            // check if accepted
            if (skipping)
              {
                if (!entry.startsWith(jarEntry)) // not a sub-entry in the root
                    continue;
                entry = entry.substring(rootEntryLen);
              }

            // An entry equal to the root prefix is the root directory itself and carries no name.
            if (entry.length() == 0) // the dir entry under the root entry name - useless!
                continue;
            if (!isMatchingFileType(entry))
                continue;
            addClassToMaps(entry, packageMap, subpackageMap);
          }

        // we can now compose the package map and return it
        final Map<String, PackageEntry> finalPackageMap;

        // compute all the keys in packageMap/subpackageMap...
        ArraySortedSet<String> keySet = new ArraySortedSet<String>(100);
        keySet.addAll(packageMap.keySet()); // copy the packages
        // now add all from subpackageMap, there might be new packagenames not yet in keySet
        // because those contained no classes, but only subpackages...
        keySet.addAll(subpackageMap.keySet());

        finalPackageMap = new HashMap<String, PackageEntry>(keySet.size());

        // create the package entries; all packages in the 2 maps may not correspond
        // if some packages contain no classes (have only subpackages)
        for (final String packageName: keySet)
          {
            final Collection<String> clazCollection = packageMap.get(packageName);
            final Collection<String> subpackCollection = subpackageMap.get(packageName);
            if ((clazCollection == null || clazCollection.isEmpty())
                 && (subpackCollection == null || subpackCollection.isEmpty()))
                    continue; // neither classes nor subpackages

            final PackageEntry entry = new PackageEntry(packageName,
                                          clazCollection,
                                          subpackCollection);
            finalPackageMap.put(packageName, entry);
          }

        _packageMap = finalPackageMap;
      }

    private PackageEntry findPackage(final String name)
      {
        buildIndex();
        // This may return null for unknown names; callers must check.
        return _packageMap.get(name);
      }

    private JarIndex getJarIndex()
      {
        return JarIndex.getInstance(_jarFileURL);
      }

    @Override
    protected Object getClasspathTreeNode()
      { return _jarFileURL; }

    private volatile Map<String, PackageEntry> _packageMap;

    private long _lastJarTimestamp = -1L;
    private static volatile long _lastBuiltTime = -1L;

    //container to track live locators and notify changes
    private static final Map<JarURLClassLocator,Boolean> INSTANCES =
      new WeakHashMap<JarURLClassLocator, Boolean>(); //active instances

    // An URL of the JAR-file of this context
    private final URL _jarFileURL;

  }
