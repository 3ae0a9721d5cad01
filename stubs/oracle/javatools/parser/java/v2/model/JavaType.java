// Stand-in for the host platform's Java model: a type.
package oracle.javatools.parser.java.v2.model;

import java.util.List;

public interface JavaType
{
    String getQualifiedName();

    /** The text that tells this type from every other, such as "int[]". */
    String getUniqueIdentifier();

    List<JavaAnnotation> getTypeAnnotations();
}
