/*
 * Acts as a thread's uncaught-exception handler: it logs the failure, passes it to every handler
 * stored in the shared handlers map, and then to defaultHandler when one is set. The static app
 * and device fields are shared by all instances. fillReport copies them into a CrashReport, along
 * with the stack trace and the current time.
 */
package com.jm.co.shallwead.sdk.report2;

import com.jm.co.shallwead.sdk.report.CrashReport;
import com.jm.co.shallwead.sdk.report.Log2;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class BaseCrashHandler implements Thread.UncaughtExceptionHandler
{
	protected static String appPackage = "";
	protected static String appVersion = "";
	protected static int appVersionCode = -1;
	protected static String androidVersion = "";
	protected static String phoneModel = "";

	public static void fillReport(CrashReport report, Throwable cause)
	{
		report.mAppPackage = appPackage;
		report.mAppVersion = appVersion;
		report.mAppVersionCode = appVersionCode;
		report.mPhoneModel = phoneModel;
		report.mAndroidVersion = androidVersion;
		report.mStackTrace = CrashReport.stackTraceToString(cause);
		report.mExceptionTime.setToNow();
	}

	public static Thread.UncaughtExceptionHandler defaultHandler = null;
	/**
	 * Hashtable rejects null keys and values, so every stored value is non-null; each value is
	 * cast to UncaughtExceptionHandler when it is read.
	 */
	protected static Map handlers = Collections.synchronizedMap(new Hashtable<>());

	public void uncaughtException(Thread t, Throwable e)
	{
		Log2.error("!!! UncaughtExcetion - " + e.getMessage());
		Log2.error(CrashReport.stackTraceToString(e));

		Set keys = handlers.keySet();
		for (Object key : keys)
		{
			Thread.UncaughtExceptionHandler handler = (Thread.UncaughtExceptionHandler) handlers.get(key);
			handler.uncaughtException(t, e);
		}

		// Runs after the registered handlers, so they see the exception first.
		if (defaultHandler != null)
		{
			defaultHandler.uncaughtException(t, e);
		}
	}
}
