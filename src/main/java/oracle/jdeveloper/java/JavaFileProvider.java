package oracle.jdeveloper.java;

import java.net.URL;

import oracle.javatools.parser.java.v2.model.JavaFile;
import oracle.javatools.parser.java.v2.model.SourceFile;

/**
 * Gives the Java models of the files that its class locator finds.
 */
public interface JavaFileProvider
{
    /** The locator of the classes and sources that this provider sees. */
    JavaClassLocator getClassLocator();

    /** The model of a class or source file; null for another kind of file. */
    JavaFile getFile(URL url);

    /** The full model of a source file. */
    SourceFile getSourceFile(URL sourceURL);

    /** Tells the provider that the file at the URL has changed. */
    void notifyOfChange(URL url);
}
