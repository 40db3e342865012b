/*
 * Command message carrying a log tag, "unknown" by default, and a list typed to LogEntry.
 */
package com.jm.co.shallwead.sdk.report2;

import com.jm.co.shallwead.sdk.message2.BaseMessage;
import com.jm.co.shallwead.sdk.util.ObjectList;

public final class LogRequest extends BaseMessage
{
	public String Call_LogTag = "unknown";
	public ObjectList Call_LogReports = new ObjectList(LogEntry.class);
}
