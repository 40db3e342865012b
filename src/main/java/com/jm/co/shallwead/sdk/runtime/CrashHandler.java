/*
 * Collects app and device details and turns exceptions into crash reports that leave through
 * Log2.logWithDetail, tagged "UncaughtException" or "CaughtException". loadAppInfo must run first.
 * It fills the package, version and device fields inherited from BaseCrashHandler. On its first
 * call it also keeps the previous default handler, installs a BaseCrashHandler as the thread
 * default and registers a CrashHandler in handlers. Each report's message is the tag, if any,
 * followed by the class names held in s_ActivityStack.
 */
package com.jm.co.shallwead.sdk.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import com.jm.co.shallwead.sdk.report.CrashReport;
import com.jm.co.shallwead.sdk.report.Log2;
import com.jm.co.shallwead.sdk.report2.BaseCrashHandler;
import com.jm.co.shallwead.sdk.util.ObjectList;

public final class CrashHandler
		extends BaseCrashHandler
{
	private static ObjectList s_ActivityStack = new ObjectList();
	
	public static void loadAppInfo(Context context)
	{
		try
		{
			
			PackageInfo info =
					context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			
			appPackage = info.packageName;
			appVersion = info.versionName;
			appVersionCode = info.versionCode;
			androidVersion = Build.VERSION.RELEASE;
			phoneModel = Build.MODEL;
		}
		catch (NameNotFoundException e)
		{
			// A missing package entry is logged and the version fields keep their earlier values,
			// but the handler below is still installed.
			Log2.logException(e);
		}
		
		// Installed only once; the previous default handler is kept in defaultHandler, and this
		// class is registered to report the crash.
		if (defaultHandler == null)
		{
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new BaseCrashHandler());
			handlers.put(CrashHandler.class.getName(), new CrashHandler());
		}
	}
	
	private String packageFilter;
	
	@Override
	public void uncaughtException(Thread t, Throwable ex)
	{
		boolean matchFound = false;
		// With no packageFilter every uncaught exception is reported. Otherwise the exception and
		// each cause in turn are scanned until one stack frame's text contains the filter.
		if (packageFilter == null)
		{
			matchFound = true;
		}
		else
		{
			Throwable cause = ex;
			while (cause != null && !matchFound)
			{
				for (StackTraceElement stackTraceElement : cause.getStackTrace())
				{
					if (stackTraceElement.toString().contains(packageFilter))
					{
						matchFound = true;
						break;
					}
				}
				cause = cause.getCause();
			}
		}
		
		if (matchFound)
		{
			Log2.logWithDetail("UncaughtException",
					CrashReport.read(buildReport(ex, "Uncaught Exception!!!")));
		}
	}
	
	private static String getActivityStack()
	{
		if (s_ActivityStack.size() > 0)
		{
			StringBuilder actStack = new StringBuilder();
			
			// Walks from the last element down, so the most recently added activity is listed
			// first, one name per line.
			for (int i = s_ActivityStack.size() - 1; i >= 0; i--)
			{
				actStack.append(((Activity) s_ActivityStack.get(i)).getLocalClassName() + "\n");
			}
			
			return actStack.toString();
		}
		
		return "";
	}
	
	private static CrashReport buildReport(Throwable ex, String exceptionTag)
	{
		CrashReport report = new CrashReport();
		
		fillReport(report, ex);
		
		if (exceptionTag != null && exceptionTag.length() > 0)
		{
			report.mExceptionMessage = exceptionTag + "\n" + getActivityStack();
		}
		else
		{
			report.mExceptionMessage = getActivityStack();
		}
		
		return report;
	}
	
	public static void logCaughtException(Throwable ex, String exceptionTag)
	{
		Log2.logWithDetail("CaughtException", CrashReport.read(buildReport(ex, exceptionTag)));
	}
}
