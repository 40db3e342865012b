/*
 * Sets up the SDK and gives other classes shared access to the host's context, a main-thread
 * Handler and the app's private files. init must be called before anything else. It stores the
 * provider, builds the Handler on the context's main looper, starts Log2 with an AndroidLogger and
 * sets the persistence serializer. It then loads crash handler info and records the server name,
 * address, port and class id table in fields inherited from ServerInfo. Until init runs,
 * getContextProvider and getMainHandler return null.
 */
package com.jm.co.shallwead.sdk.runtime;

import android.content.Context;
import android.os.Handler;

import com.jm.co.shallwead.sdk.model2.PersistentBase;
import com.jm.co.shallwead.sdk.reflect.StructureSerializer;
import com.jm.co.shallwead.sdk.reflect2.ClassIdRegistry;
import com.jm.co.shallwead.sdk.report.Log2;
import com.jm.co.shallwead.sdk.report.ServerInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class SdkBootstrap
		extends ServerInfo
{
	private static ContextProvider contextProvider = null;
	
	private static Handler mainHandler = null;
	
	public static void init(ContextProvider provider, String serviceName,String serverAddr,int serverPort, ClassIdRegistry[] classIDTables, String appName,
			boolean debug)
	{
		checkPackageAllowed(provider.getClass().getName());
		
		contextProvider = provider;
		
		checkPackageAllowed(contextProvider.getClass().getName());
		mainHandler = new Handler(contextProvider.getContext().getMainLooper());
		
		Log2.init(appName, debug, new AndroidLogger());
		
		PersistentBase.setHandler(new StructureSerializer());
		
		CrashHandler.loadAppInfo(provider.getContext());
		
		SdkBootstrap.serviceName = serviceName;
		SdkBootstrap.serverAddress = serverAddr;
		SdkBootstrap.serverPort = serverPort;
		
		ClassIdRegistry.setTable(classIDTables);
	}
	
	public static ContextProvider getContextProvider()
	{
		return contextProvider;
	}
	
	public static FileInputStream openInput(String fileName) throws FileNotFoundException
	{
		return contextProvider.getContext().openFileInput(fileName);
	}
	
	public static FileOutputStream openOutput(String fileName) throws FileNotFoundException
	{
		// MODE_PRIVATE replaces any existing file and keeps it readable by this app only.
		return contextProvider.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
	}
	
	public static boolean deleteInternalFile(String cookieName)
	{
		return contextProvider.getContext().deleteFile(cookieName);
	}
	
	public static Handler getMainHandler()
	{
		return mainHandler;
	}
}
