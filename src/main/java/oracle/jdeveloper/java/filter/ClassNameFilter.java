package oracle.jdeveloper.java.filter;

/**
 * Chooses the classes that a listing reports.
 */
public interface ClassNameFilter
{
    /**
     * True keeps the class in the listing; false leaves it out.
     */
    boolean acceptClassName(String className, String packageName);
}
