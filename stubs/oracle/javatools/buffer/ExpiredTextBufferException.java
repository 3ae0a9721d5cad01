// Stand-in for the host platform's exception for a text buffer that its model no longer holds.
package oracle.javatools.buffer;

public class ExpiredTextBufferException extends RuntimeException
{
    public ExpiredTextBufferException(String message)
    {
        super(message);
    }
}
