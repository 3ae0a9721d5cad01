// Stand-in for the host platform's Java model: an annotation, known by its type's name.
package oracle.javatools.parser.java.v2.model;

public interface JavaAnnotation
{
    /** The annotation type's name: qualified from a class file, as written in a source file. */
    String getTypeName();
}
