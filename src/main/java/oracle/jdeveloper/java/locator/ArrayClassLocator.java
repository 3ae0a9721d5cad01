/*
 * Combines an ordered array of child locators into one locator. Listing and index calls pass the
 * same out collection to each child in turn, so results pile up in it. Single URL lookups go
 * through findFirst, which stops at the first non-null answer, while getResourceURLs gathers every
 * child's URLs. Every method reaches the children through getLocators, which a subclass may
 * override to supply them lazily. Interruptible forms check the thread's interrupt flag before
 * each child.
 */
package oracle.jdeveloper.java.locator;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.function.Function;

import oracle.jdeveloper.java.classpath.ClasspathTreeVisitOptions;
import oracle.jdeveloper.java.filter.ClassNameFilter;
import oracle.jdeveloper.java.filter.PackageNameFilter;

/**
 * A locator over a path of locators, searched in path order. Listings add the results of every
 * locator; a lookup of one URL gives the first that a locator finds.
 */
public class ArrayClassLocator extends BaseClassLocator
{
    /**
     * Kept as given, not copied; an empty array gives a locator that finds nothing, as
     * EMPTY_LOCATOR does.
     */
    private final BaseClassLocator[] _locators;

    public ArrayClassLocator(BaseClassLocator[] locators)
    {
        _locators = locators;
    }

    /** The locators of the path, in search order. */
    protected BaseClassLocator[] getLocators()
    {
        return _locators;
    }

    public void buildIndex()
    {
        for (BaseClassLocator locator : getLocators()) {
            locator.buildIndex();
        }
    }

    public void buildIndexInterruptibly() throws InterruptedException
    {
        for (BaseClassLocator locator : getLocators()) {
            // The check comes before each child, so an interrupt is seen between children as well
            // as inside them; checkInterrupt clears the flag when it throws.
            checkInterrupt();
            locator.buildIndexInterruptibly();
        }
    }

    public void getPackages(String packageName, Collection<String> out)
    {
        for (BaseClassLocator locator : getLocators()) {
            // Duplicates across children are kept or merged according to the out collection; the
            // collection forms of the base class pass a sorted set, which merges them.
            locator.getPackages(packageName, out);
        }
    }

    public void getPackagesInterruptibly(String packageName, Collection<String> out)
        throws InterruptedException
    {
        for (BaseClassLocator locator : getLocators()) {
            checkInterrupt();
            locator.getPackagesInterruptibly(packageName, out);
        }
    }

    public void getClassesInPackage(String packageName, Collection<String> out)
    {
        for (BaseClassLocator locator : getLocators()) {
            locator.getClassesInPackage(packageName, out);
        }
    }

    public void getClassesInPackageInterruptibly(String packageName, Collection<String> out)
        throws InterruptedException
    {
        for (BaseClassLocator locator : getLocators()) {
            checkInterrupt();
            locator.getClassesInPackageInterruptibly(packageName, out);
        }
    }

    public void getAllClasses(Collection<String> out, ClassNameFilter filter)
    {
        for (BaseClassLocator locator : getLocators()) {
            locator.getAllClasses(out, filter);
        }
    }

    public void getAllClassesInterruptibly(Collection<String> out, ClassNameFilter filter)
        throws InterruptedException
    {
        for (BaseClassLocator locator : getLocators()) {
            checkInterrupt();
            locator.getAllClassesInterruptibly(out, filter);
        }
    }

    public void getAllPackages(Collection<String> out, PackageNameFilter filter)
    {
        for (BaseClassLocator locator : getLocators()) {
            locator.getAllPackages(out, filter);
        }
    }

    public void getAllPackagesInterruptibly(Collection<String> out, PackageNameFilter filter)
        throws InterruptedException
    {
        for (BaseClassLocator locator : getLocators()) {
            checkInterrupt();
            locator.getAllPackagesInterruptibly(out, filter);
        }
    }

    public URL getURL(String fqClassName)
    {
        // Path order decides: with children A and B both knowing the class, A's URL is returned
        // and B is not asked.
        return findFirst(locator -> locator.getURL(fqClassName));
    }

    public URL getURLInterruptibly(String fqClassName) throws InterruptedException
    {
        return findFirstInterruptibly(locator -> locator.getURLInterruptibly(fqClassName));
    }

    public URL getClassURL(String fqClassName)
    {
        return findFirst(locator -> locator.getClassURL(fqClassName));
    }

    public URL getClassURLInterruptibly(String fqClassName) throws InterruptedException
    {
        return findFirstInterruptibly(locator -> locator.getClassURLInterruptibly(fqClassName));
    }

    public URL getSourceURL(String fqClassName)
    {
        return findFirst(locator -> locator.getSourceURL(fqClassName));
    }

    public URL getSourceURLInterruptibly(String fqClassName) throws InterruptedException
    {
        return findFirstInterruptibly(locator -> locator.getSourceURLInterruptibly(fqClassName));
    }

    public URL getResourceURL(String resourceName)
    {
        // The first child holding the resource wins, as for classes.
        return findFirst(locator -> locator.getResourceURL(resourceName));
    }

    /** The URLs of the resource in every locator, in path order. */
    public Collection<URL> getResourceURLs(String resourceName)
    {
        // Unlike getResourceURL, every child is asked and all hits are kept, duplicates included,
        // so two jars holding the same resource give two URLs.
        Collection<URL> out = new ArrayList<URL>();
        for (BaseClassLocator locator : getLocators()) {
            out.addAll(locator.getResourceURLs(resourceName));
        }
        return out;
    }

    protected Collection<BaseClassLocator> getChildLocators(EnumSet<ClasspathTreeVisitOptions> visitOptions)
    {
        // Used by the class path walk of the base class; the options are ignored and the children
        // are returned in path order as a fixed-size list view of the array.
        return Arrays.asList(getLocators());
    }

    /**
     * For children [A, B] where A answers null and B answers u, the result is u; with no children
     * or no answer it is null.
     */
    private URL findFirst(Function<BaseClassLocator, URL> lookup)
    {
        for (BaseClassLocator locator : getLocators()) {
            URL url = lookup.apply(locator);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /**
     * Needed because Function.apply cannot throw the checked InterruptedException that the
     * interruptible lookups declare.
     */
    private interface InterruptibleLookup
    {
        URL lookup(BaseClassLocator locator) throws InterruptedException;
    }

    private URL findFirstInterruptibly(InterruptibleLookup lookup) throws InterruptedException
    {
        for (BaseClassLocator locator : getLocators()) {
            checkInterrupt();
            URL url = lookup.lookup(locator);
            if (url != null) {
                return url;
            }
        }
        return null;
    }
}
