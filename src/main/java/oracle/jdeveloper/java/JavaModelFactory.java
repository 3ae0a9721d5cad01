package oracle.jdeveloper.java;

import oracle.jdeveloper.java.locator.ClassLocatorFactory;

/**
 * The entry point of the Java model: one shared instance hands out the shared locator factory.
 */
public class JavaModelFactory
{
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final JavaModelFactory INSTANCE = new JavaModelFactory();

    /**
     * There is one instance, so every caller of getLocatorFactory shares this one factory.
     */
    private final ClassLocatorFactory _locatorFactory = new ClassLocatorFactory();

    public static JavaModelFactory getInstance()
    {
        return INSTANCE;
    }

    public ClassLocatorFactory getLocatorFactory()
    {
        return _locatorFactory;
    }
}
