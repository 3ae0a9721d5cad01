// Stand-in for the host platform's Java model: the place in a source file where a name is resolved.
package oracle.javatools.parser.java.v2;

import oracle.javatools.parser.java.v2.model.SourceFile;

public final class CallerContext
{
    private final SourceFile _sourceFile;

    private CallerContext(SourceFile sourceFile)
    {
        _sourceFile = sourceFile;
    }

    /** The context of the file's top level; the flag is kept for the host's callers. */
    public static CallerContext createContext(SourceFile sourceFile, boolean topLevel)
    {
        return new CallerContext(sourceFile);
    }

    public SourceFile getSourceFile()
    {
        return _sourceFile;
    }
}
