/*
 * Routes SDK log calls to Android's log under the app name from Log2: info at verbose level,
 * warning at debug level prefixed with its caller, and error at error level. Caught exceptions
 * always go on to CrashHandler, and detailed logs are wrapped in a LogEntry and uploaded on a new
 * LogUploader thread.
 */
package com.jm.co.shallwead.sdk.runtime;

import android.util.Log;

import com.jm.co.shallwead.sdk.report.CrashReport;
import com.jm.co.shallwead.sdk.report.Log2;
import com.jm.co.shallwead.sdk.report.LogSink;
import com.jm.co.shallwead.sdk.report2.LogEntry;

public final class AndroidLogger implements LogSink
{
	
	@Override
	public final void info(String message)
	{
		Log.v(Log2.getAppName(), message);
	}
	
	/**
	 * Index 3 of the stack trace is the caller of Log2.warning: 0 is Thread.getStackTrace, 1 this
	 * method and 2 Log2.warning.
	 */
	@Override
	public final void warning(String message)
	{
		String objPathName = Thread.currentThread().getStackTrace()[3].getClassName();
		// A name without a dot gives lastIndexOf -1, so the whole name is kept.
		String objClassName = objPathName.substring(objPathName.lastIndexOf(".") + 1);
		String objInvoker = String.format("%s.%s:%d", objClassName,
				Thread.currentThread().getStackTrace()[3].getMethodName(),
				Thread.currentThread().getStackTrace()[3].getLineNumber());
		
		Log.d(Log2.getAppName(), String.format("%-40s - %s", objInvoker, message));
	}
	
	@Override
	public final void error(String message)
	{
		Log.e(Log2.getAppName(), message);
	}
	
	@Override
	public final void logExceptionWithMessage(Throwable throwable, String message)
	{
		// Printing depends on Log2 being enabled, but the report below is sent either way.
		if (Log2.isEnabled())
		{
			if (message != null)
				error(message);
			
			error(CrashReport.stackTraceToString(throwable));
		}
		
		CrashHandler.logCaughtException(throwable, message);
	}
	
	@Override
	public final void logWithDetail(String delimiter, String log)
	{
		LogEntry entry = new LogEntry();
		
		entry.mDelimiter = delimiter;
		entry.mLog = log;
		
		LogUploader.submit(entry);
	}
}
