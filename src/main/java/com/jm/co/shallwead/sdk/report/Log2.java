package com.jm.co.shallwead.sdk.report;

/**
 * Static logging front end: init stores the app name, the enabled flag and a LogSink, and every
 * call either forwards to that sink or is dropped. Calls made before init, or with a null sink, do
 * nothing.
 */
public final class Log2
{
	/*
	 * enviroment
	 */
	private static String appName = null;
	
	static public String getAppName()
	{
	    return Log2.appName;
	}
	
	private static boolean enabled = false;
	
	static public boolean isEnabled()
	{
	    return Log2.enabled;
	}
	
	
	/*
	 * init
	 */
    static public void init(String appName, boolean enabled, LogSink sink)
	{
		Log2.appName = appName;		
		Log2.sink = sink;
		Log2.enabled = enabled;
	}
	
	/*
	 * log method
	 */
	static public void info(String msg)
	{
		// info, warning and error honour the enabled flag. A null message is not forwarded as text
		// but reported to the sink as a NullPointerException instead.
		if (sink == null) return;
		if (!enabled) return;
		if (msg == null)
		{
		    dispatchException(new NullPointerException(), null);
		    return;
		}
		
		sink.info(msg);
	}
	
	static public void warning(String msg)
	{
		if (sink == null) return;
		if (!enabled) return;
		if (msg == null)
        {
            dispatchException(new NullPointerException(), null);
            return;
        }
		
		sink.warning(msg);
	}
	
	static public void error(String msg)
	{
		if (sink == null) return;
        if (!enabled) return;
        if (msg == null)
        {
            dispatchException(new NullPointerException(), null);
            return;
        }
        
		sink.error(msg);
	}
	
	static public void logException(Throwable throwable)
	{
		dispatchException(throwable, null);
	}
	
	static public void logExceptionWithMessage(Throwable throwable, String message)
	{
	    dispatchException(throwable, message);
	}
	
	/**
	 * The exception paths check only the sink, so they still reach it while logging is disabled.
	 */
	static private void dispatchException(Throwable throwable, String msg)
	{
	    if (sink == null) return;
	    
		sink.logExceptionWithMessage(throwable, msg);
	}
	
	static public void reportThrowable(Throwable throwable)
	{
		dispatchException(throwable, null);
	}
	
	static public void logWithDetail(String msg, String detail)
	{
	    if (sink == null) return;
		// This path also ignores enabled. A null detail becomes an empty string, while a null msg
		// is passed through unchanged.
		if (detail == null) detail = "";
		
		sink.logWithDetail(msg, detail);
	}
	
	
	
	/*
	 * sink
	 */
	static private LogSink sink = null;
}
