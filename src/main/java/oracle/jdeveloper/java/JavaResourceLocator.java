package oracle.jdeveloper.java;

import java.net.URL;
import java.util.Collection;

/**
 * Finds class files and resources, as a class loader needs them.
 */
public interface JavaResourceLocator
{
    URL getClassURL(String fqClassName);

    /**
     * One match for the name. getResourceURLs gives every match.
     */
    URL getResourceURL(String resourceName);

    Collection<URL> getResourceURLs(String resourceName);
}
