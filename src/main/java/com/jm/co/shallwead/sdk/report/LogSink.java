/*
 * Receiver for Log2 output, with one method per kind of message Log2 forwards.
 */
package com.jm.co.shallwead.sdk.report;

public interface LogSink
{
    public void info(String msg);
    public void warning(String msg);
    public void error(String msg);
    public void logExceptionWithMessage(Throwable throwable, String message);
    public void logWithDetail(String msg, String detail);
}
