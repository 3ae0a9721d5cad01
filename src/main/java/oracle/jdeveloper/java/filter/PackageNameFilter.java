package oracle.jdeveloper.java.filter;

/**
 * Chooses the packages that a listing reports.
 */
public interface PackageNameFilter
{
    /**
     * True keeps the package in the listing; false leaves it out.
     */
    boolean acceptPackageName(String packageName);
}
