// Stand-in for the host platform's Java model: one edit of a source file's text.
package oracle.javatools.parser.java.v2.write;

import oracle.javatools.parser.java.v2.model.SourceFile;

public class SourceTransaction
{
    private final SourceFile _file;

    /** Begun by SourceFile.beginTransaction. */
    public SourceTransaction(SourceFile file)
    {
        _file = file;
    }

    /** The file reads its edited text again and tells its listeners of the change. */
    public void commit()
    {
        _file.commitTransaction(this);
    }
}
