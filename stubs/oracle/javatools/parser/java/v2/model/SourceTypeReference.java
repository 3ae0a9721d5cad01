// Stand-in for the host platform's Java model: a type named in source text.
package oracle.javatools.parser.java.v2.model;

import oracle.javatools.parser.java.v2.CallerContext;

public class SourceTypeReference
{
    private final String _name;
    private CallerContext _context;

    /** A reference to the type of the name, without type arguments. */
    public SourceTypeReference(String name)
    {
        _name = name;
    }

    public void setContext(CallerContext context)
    {
        _context = context;
    }

    /** The named class, resolved through the provider of the context's file; null without one. */
    public JavaType getResolvedType()
    {
        return (_context != null) ? _context.getSourceFile().resolveType(_name) : null;
    }
}
