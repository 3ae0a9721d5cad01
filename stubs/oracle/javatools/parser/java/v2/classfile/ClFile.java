// Stand-in for the host platform's Java model: a class file, holding the one class it defines.
package oracle.javatools.parser.java.v2.classfile;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;

import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaFile;

public class ClFile implements JavaFile
{
    private final JavaClass _class;

    /** The class file at the URL. */
    public ClFile(JavaClass javaClass, URL url)
    {
        _class = javaClass;
    }

    public Collection<JavaClass> getClasses()
    {
        return Collections.singletonList(_class);
    }

    public JavaClass getPrimaryClass()
    {
        return _class;
    }
}
