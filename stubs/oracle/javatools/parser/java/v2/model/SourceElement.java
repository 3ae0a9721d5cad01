// Stand-in for the host platform's Java model: an element of a parsed source file.
package oracle.javatools.parser.java.v2.model;

public interface SourceElement
{
    SourceFile getOwningSourceFile();
}
