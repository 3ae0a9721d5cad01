// Stand-in for the host platform's Java model: told when a source file's model expires or changes.
package oracle.javatools.parser.java.v2.write;

import oracle.javatools.parser.java.v2.model.SourceFile;

public interface SourceFileListener
{
    void expiredUpdate(SourceFile file);

    void changeUpdate(SourceFile file, SourceTransaction transaction);
}
