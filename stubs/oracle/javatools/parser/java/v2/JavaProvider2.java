// Stand-in for the host platform's Java model: what resolves names to classes, packages and text.
package oracle.javatools.parser.java.v2;

import java.net.URL;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.javatools.parser.java.v2.model.JavaType;
import oracle.javatools.parser.java.v2.model.SourceClass;

public interface JavaProvider2
{
    JavaClass getClass(String fqName);

    JavaClass getClass(String fqPrefix, String name);

    JavaClass getClassByVMName(String fqVmName);

    JavaType getArrayType(JavaType componentType, int dimensions);

    SourceClass getSourceClass(String fqName);

    JavaPackage getPackage(String fqName);

    TextBuffer getTextBuffer(URL url);

    JavaClass getClassInterruptibly(String fqName) throws InterruptedException;

    JavaClass getClassInterruptibly(String fqPrefix, String name) throws InterruptedException;

    JavaClass getClassByVMNameInterruptibly(String fqVmName) throws InterruptedException;

    SourceClass getSourceClassInterruptibly(String fqName) throws InterruptedException;
}
