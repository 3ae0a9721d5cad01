// Stand-in for the host platform's Java model: a class declared in a parsed source file.
package oracle.javatools.parser.java.v2.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.github.javaparser.ast.body.TypeDeclaration;

import oracle.javatools.parser.java.v2.common.NamedClass;

public class SourceClass extends NamedClass implements SourceElement
{
    private final SourceFile _file;
    private final List<SourceClass> _declaredClasses = new ArrayList<SourceClass>();
    private final List<JavaAnnotation> _annotations;

    SourceClass(SourceFile file, String packageName, SourceClass outer, TypeDeclaration<?> declaration)
    {
        super(packageName, outer, declaration.getNameAsString());
        _file = file;
        _annotations = SourceFile.annotations(declaration.getAnnotations());
        for (Object member : declaration.getMembers()) {
            if (member instanceof TypeDeclaration) {
                _declaredClasses.add(new SourceClass(file, packageName, this, (TypeDeclaration<?>) member));
            }
        }
    }

    public SourceFile getOwningSourceFile()
    {
        return _file;
    }

    @Override
    public Collection getDeclaredClasses()
    {
        return _declaredClasses;
    }

    @Override
    public SourceElement getSourceElement()
    {
        return this;
    }

    @Override
    public Collection getDeclaredAnnotations()
    {
        return _annotations;
    }
}
