/*
 * Checks Log2's upload path, with a LogCollector receiving entries. Entries logged while no
 * network is up wait in the JMLog_v1.cookie file, and all of them go once a network returns. An
 * uncaught crash is uploaded and still handed to the handler set before init. A warning's log line
 * starts with its caller's class and method.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jm.co.shallwead.sdk.report.Log2;
import com.jm.co.shallwead.sdk.report2.BaseCrashHandler;
import com.jm.co.shallwead.sdk.report2.LogEntry;
import com.jm.co.shallwead.sdk.stream.DataReader;
import com.jm.co.shallwead.sdk.util.ObjectList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.LogCollector;

public class LoggingTest extends SdkTestBase {
    private LogCollector collector;

    @Before
    public void startCollector() throws IOException {
        collector = new LogCollector().start();
    }

    @After
    public void stopCollector() throws IOException {
        collector.close();
    }

    /**
     * Reads the waiting entries from the SDK's cookie file as an ObjectList of LogEntry, or gives
     * -1 when the file is missing or unreadable, so a wait for a count keeps looping until the
     * file is written.
     */
    private int waitingEntries() {
        try (FileInputStream in = app.openFileInput("JMLog_v1.cookie")) {
            ObjectList entries = new ObjectList(LogEntry.class);
            entries.read(new DataReader(in));
            return entries.size();
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void entriesWaitOfflineAndAllGoOnline() throws Exception {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Taking away both mobile and wifi makes the SDK see no network, so each entry is saved to
        // the file instead of sent.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Log2.logException(new IllegalStateException("first"));
        idleUntil(() -> waitingEntries() == 1);
        Log2.logException(new IllegalStateException("second"));
        idleUntil(() -> waitingEntries() == 2);

        // Restoring the networks and logging once more sends the two waiting entries and the new
        // one, in the order they were logged, and then deletes the file.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Log2.logException(new IllegalStateException("third"));
        for (String message : new String[] { "first", "second", "third" }) {
            // Each entry may take up to ten seconds to arrive; poll gives null after that, which
            // fails the check.
            String entry = collector.received.poll(10, TimeUnit.SECONDS);
            assertTrue(entry, entry.startsWith("ShallWeAd | CaughtException | "));
            assertTrue(entry, entry.contains("IllegalStateException: " + message));
        }
        assertFalse(app.getFileStreamPath("JMLog_v1.cookie").exists());
    }

    @Test
    public void uncaughtCrashIsUploadedAndReachesThePreviousHandler() throws Exception {
        List<Throwable> previous = new ArrayList<>();
        // Clearing the saved handler lets the init below capture the handler set on the next line
        // as the one to call after uploading.
        BaseCrashHandler.defaultHandler = null;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> previous.add(e));
        ShallWeAd.init(app, "app-key", "localhost", "127.0.0.1", adServer.getPort(), true);

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crashed");
        });
        crashing.start();
        // join returns after the crash handler has run on the crashing thread, so the previous
        // handler has already seen the exception.
        crashing.join();
        assertEquals("crashed", previous.get(0).getMessage());
        String entry = collector.received.poll(10, TimeUnit.SECONDS);
        assertTrue(entry, entry.startsWith("ShallWeAd | UncaughtException | "));
        assertTrue(entry, entry.contains("=== AppPackage:       com.jm.co.shallwead.sdk\n"));
        assertTrue(entry, entry.contains("Uncaught Exception!!!"));
        assertTrue(entry, entry.contains("IllegalStateException: crashed\n\tat com.jm.co.shallwead.sdk.LoggingTest"));
    }

    @Test
    public void warningNamesItsCaller() {
        Log2.warning("careful");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("ShallWeAd").stream()
                .filter(log -> log.msg.endsWith(" - careful")).findFirst().get();
        // Log2.warning prefixes the message with the calling class's simple name and method, then
        // a colon.
        assertTrue(item.msg, item.msg.startsWith("LoggingTest.warningNamesItsCaller:"));
    }
}
