// Stand-in for the host platform's Java model: the parsed model of one source file's text.
package oracle.javatools.parser.java.v2.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.expr.AnnotationExpr;

import oracle.javatools.buffer.ExpiredTextBufferException;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.JavaParser;
import oracle.javatools.parser.java.v2.JavaProvider2;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.write.SourceFileListener;
import oracle.javatools.parser.java.v2.write.SourceTransaction;

public class SourceFile implements JavaFile, SourceElement
{
    private final URL _url;
    private final TextBuffer _buffer;
    private final JavaProvider2 _provider;
    private final int _j2se;
    private final List<SourceFileListener> _listeners = new CopyOnWriteArrayList<SourceFileListener>();
    /** The compiled information: the types that names of this file resolved to. */
    private final Map<String, JavaType> _resolved = new HashMap<String, JavaType>();
    private List<SourceClass> _classes;
    private SourcePackage _package;
    private SourceTransaction _transaction;
    private boolean _expired;
    private boolean _pinned = true;

    /** Parses the buffer; the URL is null for a buffer of no file. */
    public SourceFile(URL url, TextBuffer buffer, JavaProvider2 provider, int j2se)
    {
        _url = url;
        _buffer = buffer;
        _provider = provider;
        _j2se = j2se;
        parse();
    }

    private synchronized void parse()
    {
        CompilationUnit unit = JavaParser.parse(_buffer.getText(), _j2se);
        String packageName = unit.getPackageDeclaration().map(p -> p.getNameAsString()).orElse("");
        _package = unit.getPackageDeclaration()
            .map(p -> new SourcePackage(annotations(p.getAnnotations()))).orElse(null);
        List<SourceClass> classes = new ArrayList<SourceClass>();
        unit.getTypes().forEach(type -> classes.add(new SourceClass(this, packageName, null, type)));
        _classes = classes;
        _resolved.clear();
    }

    static List<JavaAnnotation> annotations(List<AnnotationExpr> expressions)
    {
        List<JavaAnnotation> annotations = new ArrayList<JavaAnnotation>();
        for (AnnotationExpr expression : expressions) {
            String typeName = expression.getNameAsString();
            annotations.add(() -> typeName);
        }
        return annotations;
    }

    public URL getURL()
    {
        return _url;
    }

    public SourceFile getOwningSourceFile()
    {
        return this;
    }

    public synchronized Collection<JavaClass> getClasses()
    {
        return new ArrayList<JavaClass>(_classes);
    }

    public synchronized List<SourceClass> getSourceClasses()
    {
        return new ArrayList<SourceClass>(_classes);
    }

    /** The class named like the file, else the first class; null for none. */
    public synchronized JavaClass getPrimaryClass()
    {
        String fileName = (_url != null) ? _url.getPath().replaceAll(".*/|\\.[^.]*$", "") : null;
        for (SourceClass sourceClass : _classes) {
            String rawName = sourceClass.getRawName();
            if (rawName.substring(rawName.lastIndexOf('.') + 1).equals(fileName)) {
                return sourceClass;
            }
        }
        return _classes.isEmpty() ? null : _classes.get(0);
    }

    /** The package declaration; null for a file without one. */
    public synchronized SourcePackage getSourcePackage()
    {
        return _package;
    }

    public SourceFactory getFactory()
    {
        return new SourceFactory();
    }

    /** @throws ExpiredTextBufferException once the buffer is unpinned */
    public TextBuffer getTextBuffer()
    {
        if (!_pinned) {
            throw new ExpiredTextBufferException(String.valueOf(_url));
        }
        return _buffer;
    }

    public void unpinTextBuffer()
    {
        _pinned = false;
    }

    public boolean isExpired()
    {
        return _expired;
    }

    /** Marks the model as out of date, and tells the listeners the first time. */
    public void expire()
    {
        synchronized (this) {
            if (_expired) {
                return;
            }
            _expired = true;
        }
        for (SourceFileListener listener : _listeners) {
            listener.expiredUpdate(this);
        }
    }

    public void addSourceFileListener(SourceFileListener listener)
    {
        _listeners.add(listener);
    }

    /** The open transaction, or null. */
    public synchronized SourceTransaction getTransaction()
    {
        return _transaction;
    }

    /** Opens a transaction: edit the text buffer, then commit it. */
    public synchronized SourceTransaction beginTransaction()
    {
        if (_transaction != null) {
            throw new IllegalStateException("A transaction is open");
        }
        _transaction = new SourceTransaction(this);
        return _transaction;
    }

    /** Ends the transaction: reads the text again and tells the listeners of the change. */
    public void commitTransaction(SourceTransaction transaction)
    {
        synchronized (this) {
            if (_transaction != transaction) {
                throw new IllegalStateException("Not the open transaction");
            }
            _transaction = null;
            parse();
        }
        for (SourceFileListener listener : _listeners) {
            listener.changeUpdate(this, transaction);
        }
    }

    public synchronized void clearCompiledInfo()
    {
        _resolved.clear();
    }

    /** The type that the name resolves to through the file's provider, or null. */
    synchronized JavaType resolveType(String name)
    {
        if (!_resolved.containsKey(name)) {
            _resolved.put(name, _provider.getClass(name));
        }
        return _resolved.get(name);
    }
}
