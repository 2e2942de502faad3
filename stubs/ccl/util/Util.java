/*
 * Stand-in for the maker's helper library ccl, which is not to be had. It holds only what the
 * notes program calls.
 */
package ccl.util;

public class Util
{
    /**
     * Debug lines are written only when the program runs with -Dccl.debug=true.
     */
    private static boolean _isDebug()
    {
        return(Boolean.getBoolean("ccl.debug"));
    }

    /**
     * Writes a debug line to standard error, led by the class name of the caller.
     */
    public static void debug(Object pObject_, String sMessage_)
    {
        if (_isDebug())
        {
            System.err.println(pObject_.getClass().getName()+": "+sMessage_);
        }
    }

    public static void debug(String sMessage_)
    {
        if (_isDebug())
        {
            System.err.println(sMessage_);
        }
    }
}
