package oracle.jdeveloper.java.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;

import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.java.JavaResourceLocator;

/**
 * A class loader that defines classes from the class files, and finds the resources, that a
 * resource locator finds. The parent is asked first.
 */
public class JRLClassLoader extends ClassLoader
{
    private final JavaResourceLocator _locator;

    public JRLClassLoader(ClassLoader parent, JavaResourceLocator locator)
    {
        super(parent);
        _locator = locator;
    }

    /** A loader whose parent is the system class loader. */
    public JRLClassLoader(JavaResourceLocator locator)
    {
        // The no-argument super constructor makes the system class loader the parent.
        super();
        _locator = locator;
    }

    /**
     * This is reached only after the parent has failed to load the name. The class is defined from
     * the locator's bytes each time the method runs.
     */
    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException
    {
        URL url = _locator.getClassURL(name);
        if (url == null) {
            throw new ClassNotFoundException(name);
        }
        try (InputStream in = URLFileSystem.openInputStream(url)) {
            byte[] bytes = in.readAllBytes();
            return defineClass(name, bytes, 0, bytes.length);
        }
        catch (IOException exc) {
            // The cause is kept, so a read failure can be told apart from a missing class.
            throw new ClassNotFoundException(name, exc);
        }
    }

    @Override
    protected URL findResource(String name)
    {
        return _locator.getResourceURL(name);
    }

    @Override
    protected Enumeration<URL> findResources(String name)
    {
        // ClassLoader.getResources puts the parent's URLs ahead of these.
        return Collections.enumeration(_locator.getResourceURLs(name));
    }
}
