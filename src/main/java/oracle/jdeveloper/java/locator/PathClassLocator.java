package oracle.jdeveloper.java.locator;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;

import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLPath;
import oracle.jdeveloper.java.JavaModelFactory;
import oracle.jdeveloper.java.classpath.ClasspathTreeVisitOptions;
import oracle.jdeveloper.java.filter.ClassNameFilter;
import oracle.jdeveloper.java.filter.PackageNameFilter;

/**
 * The composite (tie) locator, that chooses between source and/or class locators
 * to retrieve the location (jar entry, class entry or source file entry) of
 * a given class.
 * Two separate locators are kept under the hood - one used to lookup class
 * entries, and one is used to look up source entries.
 * For example, if both a class and a source are found
 * in the two locators, the younger (by timestamp) file url is returned.
 * Similarly, if all packages/classes for a given name prefix are looked up,
 * the results from both locators are merged and returned.
 */
public class PathClassLocator extends BaseClassLocator
  {
    /**
     * Return a class locator for the param source/class
     * search paths.
     */
    public static PathClassLocator getInstance(URLPath sp, URLPath cp)
      {
        try {
        // The non-interruptible path passes false, so the InterruptedException declared by
        // getInstanceImpl is not expected here; it is rethrown unchecked.
        return getInstanceImpl(sp, cp, false);
        }catch(InterruptedException ie){throw new IllegalStateException(ie);}
      }

    /**
     * Return a class locator for the param source/class
     * search paths. This method checks for thread interruption.
     */
    public static PathClassLocator getInstanceInterruptibly(URLPath sp, URLPath cp)
    throws InterruptedException
      {
        return getInstanceImpl(sp, cp, true);
      }
    private static PathClassLocator getInstanceImpl(URLPath sp, URLPath cp, boolean interruptible) throws InterruptedException
      {
        ClassLocatorFactory factory = JavaModelFactory.getInstance().getLocatorFactory();
        if (interruptible)
          checkInterrupt();
        // Interruption is checked before each factory call, since each lookup may take time.
        BaseClassLocator slocator = interruptible ? ensureValid(factory.getSourceLocatorInterruptibly(sp))
          : ensureValid(factory.getSourceLocator(sp));
        if (interruptible)
          checkInterrupt();
        BaseClassLocator clocator = interruptible ? ensureValid(factory.getClassLocatorInterruptibly(cp))
          : ensureValid(factory.getClassLocator(cp));

        return new PathClassLocator(slocator, clocator);
      }

    /**
     * Create a new composite locator with the given source and class
     * locators.
     */
    protected PathClassLocator(BaseClassLocator sloc, BaseClassLocator cloc)
      {
        _sourceLocator = sloc;
        _classLocator = cloc;
      }

    public void buildIndex()
      {
        _sourceLocator.buildIndex();
        _classLocator.buildIndex();
      }

    public void buildIndexInterruptibly()
    throws InterruptedException
      {
        checkInterrupt();
        _sourceLocator.buildIndexInterruptibly();
        checkInterrupt();
        _classLocator.buildIndexInterruptibly();
      }

    /**
     * Find sub packages of the given package name.
     * @param packageName package name to collect subpackages for (pass empty to
     * select all top-level packages).
     * @param packages immediate subpackages names will be added to this set.
     */
    public void getPackages(final String packageName,
                              final Collection<String> packages)
      {
        // Both locators add to the same out collection; duplicates are removed only if the caller
        // passes a set.
        _sourceLocator.getPackages(packageName, packages);
        _classLocator.getPackages(packageName, packages);
      }

    public void getPackagesInterruptibly(final String packageName,
                              final Collection<String> packages)
    throws InterruptedException
      {
        checkInterrupt();
        _sourceLocator.getPackagesInterruptibly(packageName, packages);
        checkInterrupt();
        _classLocator.getPackagesInterruptibly(packageName, packages);
      }

    /**
     * Find all classes that are declared in the given package.
     * @param packageName name of the package to find class names in.
     * @param classNames the out parameter, that gets changed to include all class names.
     */
    public void getClassesInPackage(final String packageName,
                                    final Collection<String> classNames)
      {
        _sourceLocator.getClassesInPackage(packageName, classNames);
        _classLocator.getClassesInPackage(packageName, classNames);
      }

    public void getClassesInPackageInterruptibly(final String packageName,
                                    final Collection<String> classNames)
    throws InterruptedException
      {
        checkInterrupt();
        _sourceLocator.getClassesInPackageInterruptibly(packageName, classNames);
        checkInterrupt();
        _classLocator.getClassesInPackageInterruptibly(packageName, classNames);
      }

    /**
     * Add the fully qualified names of all classes from both locators
     * that are accepted by the filter.
     */
    public void getAllClasses(final Collection<String> classNames,
                              final ClassNameFilter classNameFilter)
      {
        _sourceLocator.getAllClasses(classNames, classNameFilter);
        _classLocator.getAllClasses(classNames, classNameFilter);
      }

    public void getAllClassesInterruptibly(final Collection<String>classNames,
                              final ClassNameFilter classNameFilter)
    throws InterruptedException
      {
        checkInterrupt();
        _sourceLocator.getAllClassesInterruptibly(classNames, classNameFilter);
        checkInterrupt();
        _classLocator.getAllClassesInterruptibly(classNames, classNameFilter);
      }

    /**
     * Find all packages of both locators.
     * @param filter If not null, used to verify/filter packages.
     */
    public void getAllPackages(final Collection<String> packageNames,
                                final PackageNameFilter filter)
      {
        _sourceLocator.getAllPackages(packageNames, filter);
        _classLocator.getAllPackages(packageNames, filter);
      }

    public void getAllPackagesInterruptibly(final Collection<String> packageNames,
                                final PackageNameFilter filter)
    throws InterruptedException
      {
        checkInterrupt();
        _sourceLocator.getAllPackagesInterruptibly(packageNames, filter);
        checkInterrupt();
        _classLocator.getAllPackagesInterruptibly(packageNames, filter);
      }

    /**
     * Find the URL for the source/class file storing the given class name.
     */
    public URL getURL(final String className)
      {
        // Both lookups run unconditionally, so that chooseURL can compare timestamps when both
        // exist.
        URL classURL = _classLocator.getClassURL(className);
        URL sourceURL = _sourceLocator.getSourceURL(className);

        return chooseURL(classURL, sourceURL);
      }

    public URL getURLInterruptibly(final String className)
    throws InterruptedException
      {
        checkInterrupt();

        // Here the class lookup precedes the source lookup, matching getURL; each is preceded by
        // an interruption check.
        URL classURL = _classLocator.getClassURLInterruptibly(className);

        checkInterrupt();

        URL sourceURL = _sourceLocator.getSourceURLInterruptibly(className);

        return chooseURL(classURL, sourceURL);
      }

    /**
     * Return the source URL for the given class.
    */
    public URL getSourceURL(String fqClassName)
      {
        return _sourceLocator.getSourceURL(fqClassName);
      }

    /**
     * Return the source URL for the given class, checking for interruption.
     */
    public URL getSourceURLInterruptibly(String fqClassName)
    throws InterruptedException
      {
        return _sourceLocator.getSourceURLInterruptibly(fqClassName);
      }

    /**
     * Return the class URL for the given class.
     */
    public URL getClassURL(final String className)
      {
        return _classLocator.getClassURL(className);
      }

    /**
     * Return the class URL for the given class, checking for interruption.
     */
    public URL getClassURLInterruptibly(final String className)
    throws InterruptedException
      {
        return _classLocator.getClassURLInterruptibly(className);
      }

    public URL getResourceURL(final String rsname)
      {
        return _classLocator.getResourceURL(rsname);
      }

    public Collection<URL> getResourceURLs(final String rsname)
      {
        return _classLocator.getResourceURLs(rsname);
      }

    /**
     * Helper method: choose which of the possible urls
     * correspond to the recently modified one; on equal
     * timestamps the class is taken over the source.
     */
    private URL chooseURL(URL classURL, URL sourceURL)
      {
        if (classURL == null && sourceURL == null)
          return null;
        // only one specified - return it
        if (classURL == null)
          return sourceURL;
        if (sourceURL == null)
          return classURL;
        // both present - compare timestamps - which is younger?
        long classTime = getClassTimestamp(classURL);
        long sourceTime = getSourceTimestamp(sourceURL);

        // Using >= means a tie favours the class file.
        if (classTime >= sourceTime) // class wins over source - if last modified time is the same
          return classURL;
        return sourceURL;
      }

    /**
     * Hook for finding the classfile timestamp.
     * Returns the last-modified time of the URL by default.
     */
    protected long getClassTimestamp(URL classURL)
      {
        return URLFileSystem.lastModified(classURL);
      }

    /**
     * Hook for finding the sourcefile timestamp.
     * Returns the last-modified time of the URL by default.
     */
    protected long getSourceTimestamp(URL sourceURL)
      {
        return URLFileSystem.lastModified(sourceURL);
      }

    protected Collection<BaseClassLocator> getChildLocators(EnumSet<ClasspathTreeVisitOptions> visitOptions)
      {
        Collection<BaseClassLocator> ret = new ArrayList<BaseClassLocator>(2);
        // The class locator always comes first; the source locator is added only when
        // INCLUDE_SOURCE is requested.
        ret.add(_classLocator);
        if (visitOptions.contains(ClasspathTreeVisitOptions.INCLUDE_SOURCE))
          ret.add(_sourceLocator);
        return ret;
      }

    private final BaseClassLocator _sourceLocator;
    private final BaseClassLocator _classLocator;
  }
