// Stand-in for the host platform's text buffer: the editable text of one file.
package oracle.javatools.buffer;

public class TextBuffer
{
    private final StringBuilder _text;

    TextBuffer(String text)
    {
        _text = new StringBuilder(text);
    }

    public synchronized String getText()
    {
        return _text.toString();
    }

    public synchronized void insert(int offset, String text)
    {
        _text.insert(offset, text);
    }
}
