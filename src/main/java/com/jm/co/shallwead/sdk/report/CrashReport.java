/*
 * Holds one crash record as public fields and formats it as text. stackTraceToString turns a
 * Throwable into the string meant for mStackTrace. read renders every field, plus the server
 * address from ServerInfo, as a labelled multi-line block. Persistence goes through the shared
 * handler inherited from PersistentBase.
 */
package com.jm.co.shallwead.sdk.report;

import com.jm.co.shallwead.sdk.model2.PersistentBase;
import com.jm.co.shallwead.sdk.util.DateTime;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

public final class CrashReport extends PersistentBase implements Serializable
{
    /**
     * Fields start at placeholders, so read prints "unknown", 0 or empty text for anything never
     * set.
     */
    public String mAppPackage = "unknown";
    public String mAppVersion = "unknown";
    public int mAppVersionCode = 0;
    public String mPhoneModel = "unknown";
    public String mAndroidVersion = "unknown";
    public String mExceptionMessage = "";
    public String mStackTrace = "";
    public DateTime mExceptionTime = new DateTime();
    
    public static String stackTraceToString(Throwable throwable)
    {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);

        // 내부 예외 처리:에러가 난 2차 을 같이 지원함.
        throwable.printStackTrace(printWriter);
        // After the top-level trace, each cause down the chain is printed again on its own into
        // the same buffer, and the loop stops at the first null cause.
        while (throwable.getCause() != null)
        {
            throwable = throwable.getCause();
            throwable.printStackTrace(printWriter);
            
        }

        // The text is taken before closing. Closing a StringWriter leaves its contents intact, and
        // its declared IOException is ignored.
        String result = writer.toString();
        printWriter.close();

        try
        {
            writer.close();
        }
        catch (IOException ignore) {}

        return result;
    }


    public static String read(CrashReport report)
    {
        StringBuilder builder = new StringBuilder();

        // Unset ServerInfo values appear as null:-1, because StringBuilder prints a null reference
        // as "null".
        builder.append("\n   === ServerAddress:    ").append(ServerInfo.getServerAddress()).append(":").append(ServerInfo.getServerPort());
        builder.append("\n   === AppPackage:       ").append(report.mAppPackage);
        builder.append("\n   === AppVersion:       ").append(report.mAppVersion);
        builder.append("\n   === AppVersionCode:   ").append(report.mAppVersionCode);
        builder.append("\n   === PhoneModel:       ").append(report.mPhoneModel);
        builder.append("\n   === AndroidVersion:   ").append(report.mAndroidVersion);
        builder.append("\n   === ExceptionTime:    ").append(report.mExceptionTime.format("yyyy-MM-dd HH:mm:ss"));
        builder.append("\n   === ExceptionMessage:\n").append(report.mExceptionMessage);
        builder.append("\n   === StacTrace:\n").append(report.mStackTrace).append("\n");

        return builder.toString();
    }
}
