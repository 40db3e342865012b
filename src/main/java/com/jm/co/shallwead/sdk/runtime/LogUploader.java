/*
 * Ships log entries to a log server from a background thread, keeping them in the internal file
 * JMLog_v1.cookie while the device is offline. Each submit starts a new thread, and the single
 * permit in the shared uploadLock makes those threads take turns, so only one reads, deletes and
 * rewrites the file at a time. A run loads the stored entries, deletes the file and appends its
 * own entry. It then writes the whole list back when offline, or sends it all in one LogRequest
 * when online.
 */
package com.jm.co.shallwead.sdk.runtime;

import com.jm.co.shallwead.sdk.report.CrashReport;
import com.jm.co.shallwead.sdk.report.Log2;
import com.jm.co.shallwead.sdk.report2.LogEntry;
import com.jm.co.shallwead.sdk.report2.LogRequest;
import com.jm.co.shallwead.sdk.reflect2.FieldSerializer;
import com.jm.co.shallwead.sdk.stream.DataReader;
import com.jm.co.shallwead.sdk.stream.DataWriter;
import com.jm.co.shallwead.sdk.util.ObjectList;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Semaphore;

final class LogUploader
		extends Thread
{
	public static void submit(LogEntry entry)
	{
		(new LogUploader(entry)).start();
	}
	
	private LogEntry logData = null;
	
	private ObjectList logBuffer = null;
	private static Semaphore uploadLock = new Semaphore(1);
	
	private LogUploader(LogEntry data)
	{
		logData = data;
	}
	
	@Override
	public void run()
	{
		// Without a context there is no file storage or connectivity check, so the run ends and
		// this entry is not kept.
		if (SdkBootstrap.getContextProvider().getContext() == null)
			return;
		
		if (logData == null)
			return;
		
		try
		{
			uploadLock.acquire();
			
			logBuffer = new ObjectList(LogEntry.class);
			
			FileInputStream input = null;
			try
			{
				input = SdkBootstrap.openInput("JMLog_v1.cookie");
				
				DataReader stream = new DataReader(input);
				
				logBuffer.read(stream);
				
				stream.input.close();
				
				input.close();
				input = null;
			}
			catch (FileNotFoundException e)
			{
				// A missing file simply means no stored entries yet. An unreadable file is also
				// treated as empty once its error is logged.
				logBuffer = new ObjectList(LogEntry.class);
			}
			catch (IOException e)
			{
				logBuffer = new ObjectList(LogEntry.class);
				Log2.error(CrashReport.stackTraceToString(e));
			}
			
			try
			{
				if (input != null)
				{
					input.close();
				}
			}
			catch (IOException e)
			{
			}
			
			SdkBootstrap.deleteInternalFile("JMLog_v1.cookie");
			
			logBuffer.add(logData);
			
			if (!NetUtil.isOnline())
			{
				FileOutputStream output = null;
				
				try
				{
					output = SdkBootstrap.openOutput("JMLog_v1.cookie");
					
					DataWriter stream = new DataWriter(output);
					
					logBuffer.write(stream);
					
					stream.close();
					
					output.close();
					output = null;
				}
				catch (FileNotFoundException e)
				{
				}
				catch (IOException e)
				{
					Log2.error(CrashReport.stackTraceToString(e));
				}
				
				try
				{
					if (output != null)
					{
						output.close();
					}
				}
				catch (IOException e)
				{
				}
				
				return;
			}
			else
			{
				LogRequest request = new LogRequest();
				request.Call_LogTag = Log2.getAppName();
				request.Call_LogReports = logBuffer;
				
				Socket socket = new Socket("log.service.example", 4529);
				try
				{
					DataWriter writer = new DataWriter(socket.getOutputStream());
					FieldSerializer.writeAll(request, writer);
					writer.output.flush();
				}
				catch (Throwable e)
				{
					Log2.error(CrashReport.stackTraceToString(e));
				}
				finally
				{
					socket.close();
				}
			}
		}
		catch (Throwable e)
		{
			Log2.error(CrashReport.stackTraceToString(e));
		}
		finally
		{
			// The permit is released on every path, including the offline return, so the next
			// waiting thread can go ahead.
			logBuffer = null;
			uploadLock.release();
		}
	}
}
