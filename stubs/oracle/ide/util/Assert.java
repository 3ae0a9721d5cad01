// Stand-in for the host platform's diagnostics: prints to the standard streams.
package oracle.ide.util;

public final class Assert
{
    private Assert()
    {
    }

    public static void println(String message)
    {
        System.out.println(message);
    }

    /** Prints the caller's stack. */
    public static void printStackTrace()
    {
        new Throwable("Stack trace").printStackTrace();
    }
}
