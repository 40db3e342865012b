/*
 * Persistable log record holding a report time, a delimiter string and the log text.
 */
package com.jm.co.shallwead.sdk.report2;

import com.jm.co.shallwead.sdk.model2.PersistentBase;
import com.jm.co.shallwead.sdk.util.DateTime;

public class LogEntry extends PersistentBase
{
	public DateTime mReportTime = new DateTime();
	public String mDelimiter = "";
	public String mLog = "";
}
