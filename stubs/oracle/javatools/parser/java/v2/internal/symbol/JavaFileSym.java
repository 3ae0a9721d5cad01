// Stand-in for the host platform's Java model: the light model of a source file, its classes only.
package oracle.javatools.parser.java.v2.internal.symbol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.body.TypeDeclaration;

import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.common.NamedClass;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaFile;
import oracle.javatools.parser.java.v2.model.SourceElement;

public class JavaFileSym implements JavaFile
{
    private final String _packageName;
    private final List<TypeDeclaration<?>> _declarations;
    private final List<ClassSym> _classes = new ArrayList<ClassSym>();

    /** The light model of the parsed unit; its classes find their source through the provider. */
    public JavaFileSym(CompilationUnit unit, JavaProvider2 provider)
    {
        this(unit.getPackageDeclaration().map(p -> p.getNameAsString()).orElse(""),
             new ArrayList<TypeDeclaration<?>>(unit.getTypes()), provider);
    }

    /** A copy whose classes find their source through another provider. */
    public JavaFileSym(JavaFileSym file, JavaProvider2 provider)
    {
        this(file._packageName, file._declarations, provider);
    }

    private JavaFileSym(String packageName, List<TypeDeclaration<?>> declarations, JavaProvider2 provider)
    {
        _packageName = packageName;
        _declarations = declarations;
        for (TypeDeclaration<?> declaration : declarations) {
            _classes.add(new ClassSym(packageName, null, declaration, provider));
        }
    }

    public Collection<JavaClass> getClasses()
    {
        return new ArrayList<JavaClass>(_classes);
    }

    /** The first class; null for a file without classes. */
    public JavaClass getPrimaryClass()
    {
        return _classes.isEmpty() ? null : _classes.get(0);
    }

    /** Drops the source classes that the classes resolved. */
    public void clearCompiledInfo()
    {
        for (ClassSym classSym : _classes) {
            classSym.clearCompiledInfo();
        }
    }

    private static final class ClassSym extends NamedClass
    {
        private final JavaProvider2 _provider;
        private final List<ClassSym> _declaredClasses = new ArrayList<ClassSym>();
        private SourceElement _sourceElement;

        ClassSym(String packageName, ClassSym outer, TypeDeclaration<?> declaration, JavaProvider2 provider)
        {
            super(packageName, outer, declaration.getNameAsString());
            _provider = provider;
            for (Object member : declaration.getMembers()) {
                if (member instanceof TypeDeclaration) {
                    _declaredClasses.add(new ClassSym(packageName, this, (TypeDeclaration<?>) member, provider));
                }
            }
        }

        @Override
        public Collection getDeclaredClasses()
        {
            return _declaredClasses;
        }

        @Override
        public synchronized SourceElement getSourceElement()
        {
            if (_sourceElement == null) {
                _sourceElement = _provider.getSourceClass(getRawName());
            }
            return _sourceElement;
        }

        synchronized void clearCompiledInfo()
        {
            _sourceElement = null;
            for (ClassSym classSym : _declaredClasses) {
                classSym.clearCompiledInfo();
            }
        }
    }
}
