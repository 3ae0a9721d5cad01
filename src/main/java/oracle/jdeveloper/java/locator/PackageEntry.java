/*
 * Holds one package's class and subpackage names as arrays, built once in the constructor and read
 * as arrays or fixed-size list views.
 */
package oracle.jdeveloper.java.locator;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The index entry of one package of a jar: its class names and its subpackage names.
 */
class PackageEntry
{
    private static final String[] NONE = new String[0];

    final String _packageName;
    private final String[] _classes;
    private final String[] _subpackageNames;

    PackageEntry(String packageName, Collection<String> classes, Collection<String> subpackages)
    {
        _packageName = packageName;
        // A null collection gives the shared empty array; otherwise toArray makes a new array of
        // the collection's size.
        _classes = (classes != null) ? classes.toArray(NONE) : NONE;
        _subpackageNames = (subpackages != null) ? subpackages.toArray(NONE) : NONE;
    }

    String[] getClasses()
    {
        return _classes;
    }

    List<String> getClassesAsList()
    {
        return Arrays.asList(_classes);
    }

    List<String> getSubpackageNamesAsList()
    {
        return Arrays.asList(_subpackageNames);
    }
}
