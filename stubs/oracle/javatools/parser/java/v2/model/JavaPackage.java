// Stand-in for the host platform's Java model: a package.
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;

public interface JavaPackage
{
    String getQualifiedName();

    /** Each a JavaAnnotation. */
    Collection getDeclaredAnnotations();

    /** Each a JavaClass. */
    Collection getDeclaredClasses();

    /** The enclosing package; null for the default package. */
    JavaPackage getOwningPackage();

    /** The subpackage of the simple name. */
    JavaPackage getPackage(String name);

    /** Each a JavaPackage. */
    Collection getPackages();
}
