// Stand-in for the host platform's Java model: makes source elements from text.
package oracle.javatools.parser.java.v2;

import com.github.javaparser.ParseProblemException;
import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.type.ArrayType;
import com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.github.javaparser.ast.type.Type;

import oracle.javatools.parser.java.v2.model.SourceTypeReference;

public class SourceFactory
{
    /** A reference to the type that the text names, or null for text that is no type. */
    public SourceTypeReference createTypeFromText(String text)
    {
        try {
            return new SourceTypeReference(erasure(StaticJavaParser.parseType(text)));
        }
        catch (ParseProblemException exc) {
            return null;
        }
    }

    /** The name of the type without its type arguments: "a.b.Box<String>[]" gives "a.b.Box[]". */
    private static String erasure(Type type)
    {
        if (type instanceof ArrayType) {
            return erasure(((ArrayType) type).getComponentType()) + "[]";
        }
        if (type instanceof ClassOrInterfaceType) {
            return ((ClassOrInterfaceType) type).getNameWithScope();
        }
        return type.asString();
    }
}
