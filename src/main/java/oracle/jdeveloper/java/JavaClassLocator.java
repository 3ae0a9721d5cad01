package oracle.jdeveloper.java;

import java.net.URL;
import java.util.Collection;

/**
 * Finds the files of classes and the names of packages and classes.
 */
public interface JavaClassLocator
{
    /** The URL of the class or source file of the class, or null. */
    URL getURL(String fqClassName);

    /**
     * Like getURL, but limited to a compiled class file.
     */
    URL getClassURL(String fqClassName);

    /**
     * Like getURL, but limited to a source file.
     */
    URL getSourceURL(String fqClassName);

    /** The simple names of the classes of the package. */
    Collection<String> getClassesInPackage(String packageName);

    /** The simple names of the subpackages of the package ("" for the top level). */
    Collection<String> getPackages(String packageName);
}
