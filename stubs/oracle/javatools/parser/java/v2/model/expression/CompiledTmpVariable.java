// Stand-in for the host platform's Java model: CompiledTmpVariable appears only in signatures here.
package oracle.javatools.parser.java.v2.model.expression;

public interface CompiledTmpVariable
{
}
