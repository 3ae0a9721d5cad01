// Stand-in for the host platform's trace log: a java.util.logging logger.
package oracle.javatools.util;

import java.util.logging.Logger;

public class Log
{
    private final Logger _logger;

    public Log(String name)
    {
        _logger = Logger.getLogger(name);
    }

    public void trace(String message)
    {
        _logger.finer(message);
    }
}
