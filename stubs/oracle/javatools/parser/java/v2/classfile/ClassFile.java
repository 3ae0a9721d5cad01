// Stand-in for the host platform's class file reader: reads what the model needs with the served ASM library.
package oracle.javatools.parser.java.v2.classfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class ClassFile
{
    private String _name;
    private String _sourceFile;
    /** The member classes of the InnerClasses attribute: VM name to {outer VM name, simple name}. */
    private final Map<String, String[]> _memberClasses = new HashMap<String, String[]>();
    private final List<String> _annotationTypeNames = new ArrayList<String>();

    /** Reads the class file's bytes; IllegalArgumentException for bytes that are no class file. */
    public ClassFile(byte[] bytes)
    {
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(int version, int access, String name, String signature,
                              String superName, String[] interfaces)
            {
                _name = name;
            }

            @Override
            public void visitSource(String source, String debug)
            {
                _sourceFile = source;
            }

            @Override
            public void visitInnerClass(String name, String outerName, String innerName, int access)
            {
                if (outerName != null && innerName != null) {
                    _memberClasses.put(name, new String[] { outerName, innerName });
                }
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible)
            {
                _annotationTypeNames.add(Type.getType(descriptor).getClassName());
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_FRAMES);
    }

    /** The class's VM name, such as "a/b/Outer$Inner". */
    public String getName()
    {
        return _name;
    }

    /** The SourceFile attribute, such as "Outer.java"; null where there is none. */
    public String getSourceFile()
    {
        return _sourceFile;
    }

    /** The dotted name of a class that this file names: "a.b.Outer.Inner" for "a/b/Outer$Inner". */
    public String getRawName(String vmName)
    {
        String[] member = _memberClasses.get(vmName);
        return (member != null) ? getRawName(member[0]) + '.' + member[1] : vmName.replace('/', '.');
    }

    /** The VM names of the member classes of the class that this file names. */
    public List<String> getMemberClassNames(String outerVMName)
    {
        List<String> names = new ArrayList<String>();
        for (Map.Entry<String, String[]> entry : _memberClasses.entrySet()) {
            if (entry.getValue()[0].equals(outerVMName)) {
                names.add(entry.getKey());
            }
        }
        return names;
    }

    /** The qualified names of the types of the class's annotations. */
    public List<String> getAnnotationTypeNames()
    {
        return _annotationTypeNames;
    }
}
