/*
 * Answers device questions for the SDK: screen size in portrait terms, and whether a mobile, Wi-Fi
 * or WiMAX network is connected. It also sends a BaseMessage to the ad server over a socket. Each
 * method reads the context from SdkBootstrap, so init must have run. sendMessage writes the
 * message's class id and fields, then reads back a flag and, when it is set, reply fields into the
 * same object. Failures are logged rather than thrown and show only as a false result.
 */
package com.jm.co.shallwead.sdk.runtime;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.jm.co.shallwead.sdk.message2.BaseMessage;
import com.jm.co.shallwead.sdk.report.CrashReport;
import com.jm.co.shallwead.sdk.report.Log2;
import com.jm.co.shallwead.sdk.report.ServerInfo;
import com.jm.co.shallwead.sdk.reflect2.ClassIdRegistry;
import com.jm.co.shallwead.sdk.reflect2.FieldSerializer;
import com.jm.co.shallwead.sdk.stream.DataReader;
import com.jm.co.shallwead.sdk.stream.DataWriter;

import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class NetUtil
{
	@SuppressWarnings("deprecation")
	public static int getPortraitWidth()
	{
		WindowManager winMgr = (WindowManager) SdkBootstrap.getContextProvider().getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		
		Display display = winMgr.getDefaultDisplay();
		
		boolean portrait = (SdkBootstrap.getContextProvider().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		
		// Width and height swap with rotation, so in landscape the display height is the portrait
		// width: a 1920x1080 landscape display gives 1080.
		if (!portrait)
			return display.getHeight();
		return display.getWidth();
	}
	
	@SuppressWarnings("deprecation")
	public static int getPortraitHeight()
	{
		WindowManager winMgr = (WindowManager) SdkBootstrap.getContextProvider().getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		
		Display display = winMgr.getDefaultDisplay();
		
		boolean portrait = (SdkBootstrap.getContextProvider().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
		
		// Mirror of getPortraitWidth: in landscape the display width is the portrait height.
		if (!portrait)
			return display.getWidth();
		return display.getHeight();
	}
	
	private static boolean isNetworkAvailable(ConnectivityManager cmanager, int netType)
	{
		NetworkInfo info = cmanager.getNetworkInfo(netType);
		
		// A network counts only when it exists, is available and is connected; a failure at any
		// step gives false.
		if (info != null)
			if (info.isAvailable())
				if (info.isConnected())
					return true;
				else
					return false;
			else
				return false;
		else
			return false;
	}
	
	@SuppressWarnings("deprecation")
	public static boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) SdkBootstrap.getContextProvider().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		
		if (isNetworkAvailable(cm, ConnectivityManager.TYPE_MOBILE))
			return true;
		
		if (isNetworkAvailable(cm, ConnectivityManager.TYPE_WIFI))
			return true;
		
		// WiMAX is checked only from Gingerbread onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			if (isNetworkAvailable(cm, ConnectivityManager.TYPE_WIMAX))
				return true;
		}
		
		return false;
	}
	
	public static boolean sendMessage(BaseMessage msgObj, int timeOutInMillis)
	{
		return transmit(msgObj, timeOutInMillis);
	}
	
	private static boolean transmit(BaseMessage msgObj, int timeOutInMillis)
	{
		boolean sendComplete = false;
		Socket skt = null;
		try
		{
			skt = new Socket();
			
			try
			{
				// The service name is tried first. If it cannot be resolved, the plain server
				// address is used with the same port and timeout.
				skt.connect(new InetSocketAddress(InetAddress.getByName(ServerInfo.getServiceName()),
						ServerInfo.getServerPort()), timeOutInMillis);
			}
			catch (UnknownHostException ex)
			{
				skt.connect(new InetSocketAddress(InetAddress.getByName(ServerInfo.getServerAddress()),
						ServerInfo.getServerPort()), timeOutInMillis);
			}
			// The same timeout then bounds each read, so a silent server raises
			// SocketTimeoutException instead of blocking.
			skt.setSoTimeout(timeOutInMillis);
			
			DataWriter out = new DataWriter(skt.getOutputStream());
			out.writeClassId(ClassIdRegistry.idFor(msgObj.getClass()));
			FieldSerializer.writeAll(msgObj, out);
			out.output.flush();
			
			boolean hasReply = false;
			DataReader in = new DataReader(skt.getInputStream());
			// The server answers with a boolean first. Only when it is true are reply fields,
			// selected by BaseMessage.Prefix_Reply, read into msgObj.
			hasReply = in.input.readBoolean();
			
			if (hasReply)
			{
				FieldSerializer.readFieldsWithPrefix(msgObj, BaseMessage.Prefix_Reply, in);
			}
			
			skt.close();
			skt = null;
			sendComplete = true;
		}
		catch (SocketTimeoutException se)
		{
			// SocketTimeoutException extends InterruptedIOException, so its catch has to come
			// before that broader one.
			Log2.info("*** Interrupted via SocketException");
			Log2.info(CrashReport.stackTraceToString(se));
		}
		catch (SocketException se)
		{
			Log2.info("*** Interrupted via SocketException");
			Log2.info(CrashReport.stackTraceToString(se));
		}
		catch (InterruptedIOException e)
		{
			Log2.info("*** Interrupted via InterruptedIOException");
			Log2.info(CrashReport.stackTraceToString(e));
		}
		catch (IllegalArgumentException exc)
		{
			Log2.info("*** Interrupted via IllegalArgumentException " + exc.getMessage());
			Log2.info(CrashReport.stackTraceToString(exc));
		}
		catch (UnknownHostException e)
		{
			Log2.info("*** UnknownHostException ");
			Log2.info(CrashReport.stackTraceToString(e));
		}
		catch (Throwable th)
		{
			// Anything not caught above goes to Log2 with the message's class name as the tag.
			Log2.logExceptionWithMessage(th, msgObj.getClass().getSimpleName());
		}
		finally
		{
			// skt stays non-null only if an exception left the try early; a successful run has
			// already closed and cleared it.
			if (skt != null)
			{
				if (skt.isConnected())
				{
					try
					{
						skt.close();
					}
					catch (Throwable inner)
					{
					}
				}
			}
		}
		
		return sendComplete;
	}
}
