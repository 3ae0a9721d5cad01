// Stand-in for the host platform's Java model: a class read from a class file.
package oracle.javatools.parser.java.v2.classfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.common.NamedClass;
import oracle.javatools.parser.java.v2.model.JavaAnnotation;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceElement;

/**
 * Its member classes and its source class are found by the subclass, which knows where to look.
 */
public abstract class ClClass extends NamedClass
{
    private final ClassFile _file;

    /** The provider is the one that the subclass resolves through. */
    protected ClClass(ClassFile file, JavaProvider2 provider)
    {
        super(packageName(file.getName()), file.getRawName(file.getName()), file.getName());
        _file = file;
    }

    private static String packageName(String vmName)
    {
        int lastSlash = vmName.lastIndexOf('/');
        return (lastSlash == -1) ? "" : vmName.substring(0, lastSlash).replace('/', '.');
    }

    /** The class of the VM name of a member class, or null. */
    protected abstract JavaClass getInnerClassByVMName(String fqInnerVMName);

    /** The source class of this class, in the source file that the hint names if not null. */
    protected abstract SourceClass getSourceClass(String sourceFileNameHint);

    @Override
    public Collection getDeclaredClasses()
    {
        List<JavaClass> classes = new ArrayList<JavaClass>();
        for (String vmName : _file.getMemberClassNames(getVMName())) {
            JavaClass memberClass = getInnerClassByVMName(vmName);
            if (memberClass != null) {
                classes.add(memberClass);
            }
        }
        return classes;
    }

    @Override
    public SourceElement getSourceElement()
    {
        return getSourceClass(_file.getSourceFile());
    }

    @Override
    public Collection getDeclaredAnnotations()
    {
        List<JavaAnnotation> annotations = new ArrayList<JavaAnnotation>();
        for (String typeName : _file.getAnnotationTypeNames()) {
            annotations.add(() -> typeName);
        }
        return annotations;
    }
}
