// Stand-in for the host platform's Java model: the part of every class model that its names give.
package oracle.javatools.parser.java.v2.common;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.SourceElement;

/**
 * A class known by its names, with no members, no source and no annotations until a subclass
 * gives them.
 */
public class NamedClass implements JavaClass
{
    private final String _packageName;
    private final String _rawName;
    private final String _vmName;

    public NamedClass(String packageName, String rawName, String vmName)
    {
        _packageName = packageName;
        _rawName = rawName;
        _vmName = vmName;
    }

    /** A top-level class of the package, or a member class of the outer class. */
    public NamedClass(String packageName, JavaClass outer, String simpleName)
    {
        this(packageName,
             (outer != null) ? outer.getRawName() + '.' + simpleName : qualify(packageName, '.', simpleName),
             (outer != null) ? outer.getVMName() + '$' + simpleName
                             : qualify(packageName.replace('.', '/'), '/', simpleName));
    }

    private static String qualify(String prefix, char separator, String name)
    {
        return prefix.isEmpty() ? name : prefix + separator + name;
    }

    public String getQualifiedName()
    {
        return _rawName;
    }

    public String getUniqueIdentifier()
    {
        return _rawName;
    }

    public List<JavaAnnotation> getTypeAnnotations()
    {
        return Collections.emptyList();
    }

    public String getRawName()
    {
        return _rawName;
    }

    public String getVMName()
    {
        return _vmName;
    }

    public String getPackageName()
    {
        return _packageName;
    }

    public Collection getDeclaredClasses()
    {
        return Collections.emptyList();
    }

    public SourceElement getSourceElement()
    {
        return null;
    }

    public Collection getDeclaredAnnotations()
    {
        return Collections.emptyList();
    }

    @Override
    public String toString()
    {
        return _rawName;
    }
}
