// Stand-in for the host platform's Java model: a class, interface, enum, annotation type, primitive or array.
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;

public interface JavaClass extends JavaType
{
    /** The dotted name, nested classes included: "a.b.Outer.Inner". */
    String getRawName();

    /** The name in the virtual machine: "a/b/Outer$Inner". */
    String getVMName();

    String getPackageName();

    /** The member classes, each a JavaClass. */
    Collection getDeclaredClasses();

    /** The class in its source file, or null where none is known. */
    SourceElement getSourceElement();

    /** The annotations on the class, each a JavaAnnotation. */
    Collection getDeclaredAnnotations();
}
