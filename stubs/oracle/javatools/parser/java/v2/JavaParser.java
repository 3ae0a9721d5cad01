// Stand-in for the host platform's Java parser: reads Java source with the served JavaParser library.
package oracle.javatools.parser.java.v2;

import java.net.URL;

import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.ParserConfiguration.LanguageLevel;
import com.github.javaparser.ast.CompilationUnit;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.parser.java.v2.internal.symbol.JavaFileSym;
import oracle.javatools.parser.java.v2.model.SourceFile;

public final class JavaParser
{
    private JavaParser()
    {
    }

    /** The release that the parser reads when nothing else is known. */
    public static JdkVersion getJdkVersion()
    {
        return JdkVersion.JDK_1_8;
    }

    /** The full model of the buffer's text, bound to the provider. */
    public static SourceFile parseSourceFile(TextBuffer buffer, URL url, JavaProvider2 provider, int j2se)
    {
        return new SourceFile(url, buffer, provider, j2se);
    }

    /** The light model of the buffer's text: its classes only. */
    public static JavaFileSym parseLightFile(TextBuffer buffer, URL url, JavaProvider2 provider, int j2se)
    {
        return new JavaFileSym(parse(buffer.getText(), j2se), provider);
    }

    /**
     * Parses the text as the release reads it. Like an editor's parser it keeps what it could read
     * of a text with errors (an empty unit where it read nothing).
     */
    public static CompilationUnit parse(String text, int j2se)
    {
        LanguageLevel level;
        switch (j2se) {
            case 4: level = LanguageLevel.JAVA_1_4; break;
            case 5: level = LanguageLevel.JAVA_5; break;
            case 6: level = LanguageLevel.JAVA_6; break;
            case 7: level = LanguageLevel.JAVA_7; break;
            default: level = LanguageLevel.JAVA_8; break;
        }
        ParserConfiguration configuration = new ParserConfiguration().setLanguageLevel(level);
        return new com.github.javaparser.JavaParser(configuration).parse(text).getResult()
            .orElseGet(CompilationUnit::new);
    }
}
