// Stand-in for the host platform's Java model: primitive and array types.
package oracle.javatools.parser.java.v2.common;

import java.util.HashMap;
import java.util.Map;

import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaType;

public final class CommonUtilities
{
    private static final Map<String, JavaClass> PRIMITIVES = new HashMap<String, JavaClass>();

    static {
        for (String name : new String[] { "boolean", "byte", "char", "short", "int", "long",
                                          "float", "double", "void" }) {
            PRIMITIVES.put(name, new NamedClass("", name, name));
        }
    }

    private CommonUtilities()
    {
    }

    /** The primitive type of the name, or null for any other name. */
    public static JavaClass getPrimitiveType(String name)
    {
        return PRIMITIVES.get(name);
    }

    /** A new array type of the component with the dimensions ("int" and 2 give "int[][]"). */
    public static JavaClass createArrayType(JavaProvider2 provider, JavaType component, int dimensions)
    {
        String brackets = "[]".repeat(dimensions);
        String vmName = (component instanceof JavaClass) ? ((JavaClass) component).getVMName()
                                                         : component.getQualifiedName();
        String packageName = (component instanceof JavaClass) ? ((JavaClass) component).getPackageName() : "";
        return new NamedClass(packageName, component.getQualifiedName() + brackets, vmName + brackets);
    }
}
