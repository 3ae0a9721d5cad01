// Stand-in for the host platform's text buffer factory.
package oracle.javatools.buffer;

public final class TextBufferFactory
{
    private TextBufferFactory()
    {
    }

    /** A new, empty buffer held in memory. */
    public static TextBuffer createArrayTextBuffer()
    {
        return new TextBuffer("");
    }
}
