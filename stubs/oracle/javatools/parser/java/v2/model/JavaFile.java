// Stand-in for the host platform's Java model: a source or class file.
package oracle.javatools.parser.java.v2.model;

import java.util.Collection;

public interface JavaFile
{
    /** The top-level classes of the file. */
    Collection<JavaClass> getClasses();

    /** The file's main class, or null for a file without classes. */
    JavaClass getPrimaryClass();
}
