package oracle.jdeveloper.java.classpath;

/**
 * Options of a walk over the entries of a class path.
 */
public enum ClasspathTreeVisitOptions
{
    /** Visit the source path entries too. */
    INCLUDE_SOURCE
}
