package oracle.jdeveloper.java;

import java.net.URL;
import java.util.Collection;

/**
 * A class locator whose lookups can be ended by interrupting the calling thread.
 */
public interface JavaClassLocator2 extends JavaClassLocator
{
    /**
     * Each method answers as its plain form in JavaClassLocator does, but ends with
     * InterruptedException when the calling thread is interrupted.
     */
    URL getURLInterruptibly(String fqClassName) throws InterruptedException;

    URL getClassURLInterruptibly(String fqClassName) throws InterruptedException;

    URL getSourceURLInterruptibly(String fqClassName) throws InterruptedException;

    Collection<String> getClassesInPackageInterruptibly(String packageName)
        throws InterruptedException;

    Collection<String> getPackagesInterruptibly(String packageName)
        throws InterruptedException;
}
