package oracle.jdeveloper.java.locator;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import oracle.javatools.util.ArraySortedSet;
import oracle.jdeveloper.java.JavaClassLocator2;
import oracle.jdeveloper.java.JavaResourceLocator;
import oracle.jdeveloper.java.classpath.ClasspathTreeVisitOptions;
import oracle.jdeveloper.java.filter.ClassNameFilter;
import oracle.jdeveloper.java.filter.PackageNameFilter;

/**
 * The base of every class locator. Subclasses fill the listings through the forms that take an
 * out collection; the forms that return a collection, and the interruptible forms, are built on
 * them here.
 */
public abstract class BaseClassLocator implements JavaClassLocator2, JavaResourceLocator
{
    /** A locator that finds nothing. */
    public static final BaseClassLocator EMPTY_LOCATOR =
        new ArrayClassLocator(new BaseClassLocator[0]);

    /**
     * One zero-length array, shared by every answer for an invalid name.
     */
    private static final String[] EMPTY_STRINGS = new String[0];

    //-----------------------------------------------------------------------
    // Lookups of each locator
    //-----------------------------------------------------------------------
    public abstract void buildIndex();

    /**
     * Adds to out and must not clear it, since ArrayClassLocator passes one out collection through
     * every locator in turn.
     */
    public abstract void getPackages(String packageName, Collection<String> out);

    public abstract void getClassesInPackage(String packageName, Collection<String> out);

    /**
     * The filter may be null; getAllClasses() passes null.
     */
    public abstract void getAllClasses(Collection<String> out, ClassNameFilter filter);

    public abstract void getAllPackages(Collection<String> out, PackageNameFilter filter);

    /**
     * Null when not found. ArrayClassLocator then asks the next locator.
     */
    public abstract URL getURL(String fqClassName);

    public abstract URL getClassURL(String fqClassName);

    public abstract URL getSourceURL(String fqClassName);

    public abstract URL getResourceURL(String resourceName);

    //-----------------------------------------------------------------------
    // Interruptible forms: check, then the plain form
    //-----------------------------------------------------------------------
    public void buildIndexInterruptibly() throws InterruptedException
    {
        // The check comes only before the plain form runs. Once that starts, it runs to the end
        // regardless of interruption.
        checkInterrupt();
        buildIndex();
    }

    public void getPackagesInterruptibly(String packageName, Collection<String> out)
        throws InterruptedException
    {
        checkInterrupt();
        getPackages(packageName, out);
    }

    public void getClassesInPackageInterruptibly(String packageName, Collection<String> out)
        throws InterruptedException
    {
        checkInterrupt();
        getClassesInPackage(packageName, out);
    }

    public void getAllClassesInterruptibly(Collection<String> out, ClassNameFilter filter)
        throws InterruptedException
    {
        checkInterrupt();
        getAllClasses(out, filter);
    }

    public void getAllPackagesInterruptibly(Collection<String> out, PackageNameFilter filter)
        throws InterruptedException
    {
        checkInterrupt();
        getAllPackages(out, filter);
    }

    public URL getURLInterruptibly(String fqClassName) throws InterruptedException
    {
        checkInterrupt();
        return getURL(fqClassName);
    }

    public URL getClassURLInterruptibly(String fqClassName) throws InterruptedException
    {
        checkInterrupt();
        return getClassURL(fqClassName);
    }

    public URL getSourceURLInterruptibly(String fqClassName) throws InterruptedException
    {
        checkInterrupt();
        return getSourceURL(fqClassName);
    }

    //-----------------------------------------------------------------------
    // Collection forms, sorted
    //-----------------------------------------------------------------------
    public Collection<String> getPackages(String packageName)
    {
        // A sorted set, so the result is ordered and a name added by more than one locator appears
        // once.
        Collection<String> out = new ArraySortedSet<String>();
        getPackages(packageName, out);
        return out;
    }

    public Collection<String> getPackagesInterruptibly(String packageName)
        throws InterruptedException
    {
        Collection<String> out = new ArraySortedSet<String>();
        getPackagesInterruptibly(packageName, out);
        return out;
    }

    public Collection<String> getClassesInPackage(String packageName)
    {
        Collection<String> out = new ArraySortedSet<String>();
        getClassesInPackage(packageName, out);
        return out;
    }

    public Collection<String> getClassesInPackageInterruptibly(String packageName)
        throws InterruptedException
    {
        Collection<String> out = new ArraySortedSet<String>();
        getClassesInPackageInterruptibly(packageName, out);
        return out;
    }

    public Collection<String> getAllClasses()
    {
        Collection<String> out = new ArraySortedSet<String>();
        getAllClasses(out, null);
        return out;
    }

    public Collection<String> getAllClassesInterruptibly() throws InterruptedException
    {
        Collection<String> out = new ArraySortedSet<String>();
        getAllClassesInterruptibly(out, null);
        return out;
    }

    /** The one resource of this name, as a list, or an empty list. */
    public Collection<URL> getResourceURLs(String resourceName)
    {
        // At most one URL. ArrayClassLocator overrides this to gather URLs from all of its
        // locators.
        URL url = getResourceURL(resourceName);
        return (url != null) ? Collections.singletonList(url) : Collections.<URL>emptyList();
    }

    //-----------------------------------------------------------------------
    // Classpath tree
    //-----------------------------------------------------------------------
    /** The entry of the class path that this locator stands for; null for none of its own. */
    protected Object getClasspathTreeNode()
    {
        // Only a non-null node gets an entry in the maps built by visitClasspathTree; a null
        // node's children are still walked.
        return null;
    }

    /** The locators behind this one, in search order. */
    protected Collection<BaseClassLocator> getChildLocators(EnumSet<ClasspathTreeVisitOptions> visitOptions)
    {
        // No children, so this locator is a leaf of the tree.
        return Collections.emptyList();
    }

    /** The classes that this locator's own entry holds. Must not walk the tree. */
    protected Collection<String> getClassesDirectly()
    {
        return Collections.emptyList();
    }

    /** The URLs of the resource in this locator's own entry. Must not walk the tree. */
    protected Collection<URL> getResourcesDirectly(String name)
    {
        return Collections.emptyList();
    }

    /**
     * Each class path entry behind this locator, in search order, with the classes it holds.
     */
    public Map<Object, Collection<String>> getClassesByClasspathEntry(EnumSet<ClasspathTreeVisitOptions> visitOptions)
    {
        // A LinkedHashMap keeps the entries in visit order, which is the search order.
        Map<Object, Collection<String>> out = new LinkedHashMap<Object, Collection<String>>();
        visitClasspathTree(this, visitOptions, l -> l.getClassesDirectly(), out);
        return out;
    }

    /**
     * Each class path entry behind this locator, in search order, with its URLs of the resource.
     */
    public Map<Object, Collection<URL>> getResourcesByClasspathEntry(String name,
                                                                     EnumSet<ClasspathTreeVisitOptions> visitOptions)
    {
        Map<Object, Collection<URL>> out = new LinkedHashMap<Object, Collection<URL>>();
        visitClasspathTree(this, visitOptions, l -> l.getResourcesDirectly(name), out);
        return out;
    }

    /**
     * The children of an already seen node are walked again, so the locator graph must have no
     * cycle. The direct lookup runs once per distinct node.
     */
    private static <T> void visitClasspathTree(BaseClassLocator locator,
                                               EnumSet<ClasspathTreeVisitOptions> visitOptions,
                                               Function<BaseClassLocator, Collection<T>> direct,
                                               Map<Object, Collection<T>> out)
    {
        // Depth first; an entry reached twice keeps what its first visit found.
        Object node = locator.getClasspathTreeNode();
        if (node != null && !out.containsKey(node)) {
            out.put(node, direct.apply(locator));
        }
        for (BaseClassLocator child : locator.getChildLocators(visitOptions)) {
            visitClasspathTree(child, visitOptions, direct, out);
        }
    }

    //-----------------------------------------------------------------------
    // Helpers
    //-----------------------------------------------------------------------
    public static BaseClassLocator ensureValid(BaseClassLocator locator)
    {
        // Turns null into EMPTY_LOCATOR, so callers can use the result without a null check.
        return (locator != null) ? locator : EMPTY_LOCATOR;
    }

    /**
     * An empty prefix means the top-level package: ("", "C") gives "C", and ("a.b", "C") gives
     * "a.b.C".
     */
    public static String buildFQName(String prefix, String name)
    {
        return (prefix.length() == 0) ? name : prefix + "." + name;
    }

    /** "a.b.C" gives {"a", "a.b", "a.b.C"}; empty for a name with an empty segment. */
    public static String[] getNameCascades(String name)
    {
        String[] parts = getNameParts(name);
        String[] cascades = new String[parts.length];
        for (int k = 0; k < parts.length; k++) {
            // Each cascade extends the one before it: for k = 1, "a" and "b" give "a.b".
            cascades[k] = (k == 0) ? parts[0] : buildFQName(cascades[k - 1], parts[k]);
        }
        return cascades;
    }

    /** "a.b.C" gives {"a", "b", "C"}; empty for a name with an empty segment. */
    public static String[] getNameParts(String name)
    {
        // The limit of -1 keeps trailing empty strings, so "a.b." is refused instead of read as
        // "a.b". "" splits to {""} and is refused too.
        String[] parts = name.split("\\.", -1);
        for (String part : parts) {
            if (part.length() == 0) {
                return EMPTY_STRINGS;
            }
        }
        return parts;
    }

    public static String[] getStringArray(List<String> list)
    {
        // The array is sized to the list, so toArray fills it without allocating another.
        return list.toArray(new String[list.size()]);
    }

    protected static void checkInterrupt() throws InterruptedException
    {
        // Thread.interrupted clears the flag. After the throw, the thread is no longer marked
        // interrupted, and a caller that catches must re-interrupt to keep it.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }
}
