// Stand-in for the host platform's Java model: JavaTypeVariable appears only in signatures here.
package oracle.javatools.parser.java.v2.model;

public interface JavaTypeVariable
{
}
