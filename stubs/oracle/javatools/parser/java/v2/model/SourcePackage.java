// Stand-in for the host platform's Java model: the package declaration of a parsed source file.
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;
import java.util.List;

public class SourcePackage
{
    private final List<JavaAnnotation> _annotations;

    SourcePackage(List<JavaAnnotation> annotations)
    {
        _annotations = annotations;
    }

    /** The annotations on the declaration, each a JavaAnnotation. */
    public Collection getSourceAnnotations()
    {
        return _annotations;
    }
}
