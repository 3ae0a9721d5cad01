/*
 * Wraps another locator, forwards each call to it, and prints the arguments and results through
 * Assert.println. Collection queries gather the results into an ArraySortedSet, copy that set into
 * the caller's collection, and then print it. URL queries print the requested name and the
 * returned URL, including null. The buildIndex calls are forwarded without any output.
 * Interruptible variants print the same headers as their plain forms, so the output does not tell
 * the two apart.
 */
package oracle.jdeveloper.java.locator;

import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import oracle.ide.util.Assert;
import oracle.javatools.util.ArraySortedSet;
import oracle.jdeveloper.java.filter.ClassNameFilter;
import oracle.jdeveloper.java.filter.PackageNameFilter;

//----------------------------------------------------------------------------
/**
 *  Debugging version of a class locator.
 *  Utility class that wraps a class locator in order to
 *  provide diagnostic output from the locator as it is called.
 *
 */
 public class DebugClassLocator extends BaseClassLocator
{
    private BaseClassLocator _locator;

    protected DebugClassLocator(BaseClassLocator locator)
    {
        _locator = locator;
    }

    public void buildIndex()
    {
        _locator.buildIndex();
    }

    public void buildIndexInterruptibly()
        throws InterruptedException
    {
        _locator.buildIndexInterruptibly();
    }

    /**
     * Prints each element's toString on its own line, in iteration order; a null element would
     * throw NullPointerException.
     */
    protected void dumpCollection(Collection collection)
    {
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            Assert.println(object.toString());
        }
    }

    public void getPackages(String packagePrefix, Collection<String> out)
    {
        // Results go to a temporary set first, so out receives them in that set's order; if the
        // delegate throws, nothing is added to out and nothing is printed.
        ArraySortedSet set = new ArraySortedSet();
        _locator.getPackages(packagePrefix, set);
        out.addAll(set);
        Assert.println("----- getPackages() -----");
        Assert.println("prefix = " + packagePrefix);
        dumpCollection(set);
    }

    public void getPackagesInterruptibly(String packagePrefix,
                                         Collection<String> out)
        throws InterruptedException
    {
        ArraySortedSet set = new ArraySortedSet();
        // An InterruptedException from the delegate leaves out unchanged and skips the printing.
        _locator.getPackagesInterruptibly(packagePrefix, set);
        out.addAll(set);
        Assert.println("----- getPackages() -----");
        Assert.println("prefix = " + packagePrefix);
        dumpCollection(set);
    }

    public void getClassesInPackage(String packagePrefix, Collection<String> out)
    {
        ArraySortedSet set = new ArraySortedSet();
        _locator.getClassesInPackage(packagePrefix, set);
        out.addAll(set);
        Assert.println("----- getClassesInPackage() -----");
        Assert.println("prefix = " + packagePrefix);
        dumpCollection(set);
    }

    public void getClassesInPackageInterruptibly(String packagePrefix,
                                                 Collection<String> out)
        throws InterruptedException
    {
        ArraySortedSet set = new ArraySortedSet();
        _locator.getClassesInPackageInterruptibly(packagePrefix, set);
        out.addAll(set);
        Assert.println("----- getClassesInPackage() -----");
        Assert.println("prefix = " + packagePrefix);
        dumpCollection(set);
    }

    public void getAllClasses(Collection<String> out, ClassNameFilter filter)
    {
        ArraySortedSet set = new ArraySortedSet();
        // The filter is passed through unchanged, so only names the delegate accepts appear in the
        // dump.
        _locator.getAllClasses(set, filter);
        out.addAll(set);
        Assert.println("----- getAllClasses() -----");
        dumpCollection(set);
    }

    public void getAllClassesInterruptibly(Collection<String> out, ClassNameFilter filter)
        throws InterruptedException
    {
        ArraySortedSet set = new ArraySortedSet();
        _locator.getAllClassesInterruptibly(set, filter);
        out.addAll(set);
        Assert.println("----- getAllClasses() -----");
        dumpCollection(set);
    }

    public void getAllPackages(Collection<String> out, PackageNameFilter filter)
    {
        ArraySortedSet set = new ArraySortedSet();
        // The dump shows what the delegate returned, after it has already been copied into out.
        _locator.getAllPackages(set, filter);
        out.addAll(set);
        Assert.println("----- getAllPackages() -----");
        dumpCollection(set);
    }

    public void getAllPackagesInterruptibly(Collection<String> out,
                                            PackageNameFilter filter)
        throws InterruptedException
    {
        ArraySortedSet set = new ArraySortedSet();
        _locator.getAllPackagesInterruptibly(set, filter);
        out.addAll(set);
        Assert.println("----- getAllPackages() -----");
        dumpCollection(set);
    }

    public URL getURL(String fqClassName)
    {
        // Printing happens after the delegate returns; a lookup that fails prints "url = null" and
        // returns null.
        URL url = _locator.getURL(fqClassName);
        Assert.println("----- getURL() -----");
        Assert.println("fqClassName = " + fqClassName);
        Assert.println("url = " + url);
        return url;
    }

    public URL getURLInterruptibly(String fqClassName)
        throws InterruptedException
    {
        URL url = _locator.getURLInterruptibly(fqClassName);
        Assert.println("----- getURL() -----");
        Assert.println("fqClassName = " + fqClassName);
        Assert.println("url = " + url);
        return url;
    }

    public URL getSourceURL(String fqClassName)
    {
        URL url = _locator.getSourceURL(fqClassName);
        Assert.println("----- getSourceURL() -----");
        Assert.println("fqClassName = " + fqClassName);
        Assert.println("source url = " + url);
        return url;
    }

    public URL getSourceURLInterruptibly(String fqClassName)
        throws InterruptedException
    {
        URL url = _locator.getSourceURLInterruptibly(fqClassName);
        Assert.println("----- getSourceURL() -----");
        Assert.println("fqClassName = " + fqClassName);
        Assert.println("source url = " + url);
        return url;
    }

    public URL getClassURL(String fqClassName)
    {
        URL url = _locator.getClassURL(fqClassName);
        // The header printed here reads getClassesURL() even though the method is getClassURL.
        Assert.println("----- getClassesURL() -----");
        Assert.println("fqClassName = " + fqClassName);
        Assert.println("class url = " + url);
        return url;
    }

    public URL getClassURLInterruptibly(String fqClassName)
        throws InterruptedException
    {
        URL url = _locator.getClassURLInterruptibly(fqClassName);
        Assert.println("----- getClassesURL() -----");
        Assert.println("fqClassName = " + fqClassName);
        Assert.println("class url = " + url);
        return url;
    }

    public URL getResourceURL(String resourceName)
    {
        // Only a plain variant exists for resources; it prints the name and the URL returned by
        // the delegate.
        URL url = _locator.getResourceURL(resourceName);
        Assert.println("----- getResourceURL() -----");
        Assert.println("resourceName = " + resourceName);
        Assert.println("resource url = " + url);
        return url;
    }
}
