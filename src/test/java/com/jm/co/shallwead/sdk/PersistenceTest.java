/*
 * Checks that the SDK's models, values and lists survive a write with DataWriter or FileStream and
 * a read back, that bad lengths and unknown enum names are handled, and how DateTime formats. Each
 * round trip compares the describe() output, or the exact bytes, of the original and the copy.
 */
package com.jm.co.shallwead.sdk;

import static org.junit.Assert.*;

import com.jm.co.shallwead.sdk.ad.ContentType;
import com.jm.co.shallwead.sdk.ad.ShowType;
import com.jm.co.shallwead.sdk.model.AdItem;
import com.jm.co.shallwead.sdk.model.AdRequest;
import com.jm.co.shallwead.sdk.model.AdTarget;
import com.jm.co.shallwead.sdk.model2.PersistentBase;
import com.jm.co.shallwead.sdk.report.CrashReport;
import com.jm.co.shallwead.sdk.report2.LogEntry;
import com.jm.co.shallwead.sdk.serial.Persistable;
import com.jm.co.shallwead.sdk.stream.DataReader;
import com.jm.co.shallwead.sdk.stream.DataWriter;
import com.jm.co.shallwead.sdk.stream.FileStream;
import com.jm.co.shallwead.sdk.util.DateTime;
import com.jm.co.shallwead.sdk.util.ObjectList;
import com.jm.co.shallwead.sdk.value.DateValue;
import com.jm.co.shallwead.sdk.value.IntValue;
import com.jm.co.shallwead.sdk.value.StringValue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;

public class PersistenceTest extends SdkTestBase {
    /**
     * A fixed local time in whole seconds, so formatted text and stored milliseconds can both be
     * checked exactly.
     */
    private static final long TIME = new GregorianCalendar(2024, 0, 5, 14, 7, 9).getTimeInMillis();

    /**
     * Serializes p through a DataWriter; closing it before toByteArray makes sure every byte has
     * reached the buffer.
     */
    private static byte[] bytes(Persistable p) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataWriter writer = new DataWriter(out);
        p.write(writer);
        writer.close();
        return out.toByteArray();
    }

    /**
     * Fills the given fresh instance from data and returns it, so tests can compare it with the
     * original.
     */
    private static <T extends Persistable> T read(T p, byte[] data) throws IOException {
        p.read(new DataReader(new ByteArrayInputStream(data)));
        return p;
    }

    @Test
    public void modelsRoundTripThroughDataWriterAndReader() throws Exception {
        AdItem item = new AdItem();
        item.mAdKey = "ad-7";
        item.mShowType = ShowType.Banner;
        item.mContentType = ContentType.Both;
        item.mAdHTMLBannerImageIDXs.add("top.png");
        // A non-ASCII entry checks that strings in lists round trip beyond plain ASCII.
        item.mAdHTMLBannerImageIDXs.add("광고.png");
        item.mAd_EndTime = TIME;
        item.mGeoRadius = 2.5;
        AdItem back = read(new AdItem(), bytes(item));
        assertEquals(ShowType.Banner, back.mShowType);
        assertEquals("광고.png", back.mAdHTMLBannerImageIDXs.get(1));
        assertEquals(item.describe(), back.describe());

        CrashReport report = new CrashReport();
        report.mAppVersionCode = 12;
        report.mStackTrace = "trace";
        // The crash time is set in milliseconds and must come back to the same millisecond.
        report.mExceptionTime.setTime(TIME);
        CrashReport reportBack = read(new CrashReport(), bytes(report));
        assertEquals(TIME, reportBack.mExceptionTime.getTime());
        assertEquals(report.describe(), reportBack.describe());
    }

    @Test
    public void modelRoundTripsThroughFileStream() throws Exception {
        AdRequest request = new AdRequest();
        request.mAppKey = "app-key";
        request.mLocation.mKnowLocation = true;
        request.mLocation.mLatitude = 37.5;
        String path = new File(app.getCacheDir(), "request").getPath();
        // The one-argument FileStream writes and the "r" one reads; readObject builds an AdRequest
        // and fills it from the file.
        FileStream out = new FileStream(path);
        request.write(out);
        out.close();
        FileStream in = new FileStream(path, "r");
        AdRequest back = (AdRequest) in.readObject(AdRequest.class);
        in.close();
        assertEquals(request.describe(), back.describe());
        // The location's toString prints latitude second, after the coordinate left at 0.0.
        assertEquals("Location (0.0 , 37.5)", back.mLocation.toString());
    }

    @Test
    public void logEntriesRoundTripThroughObjectList() throws Exception {
        ObjectList list = new ObjectList(LogEntry.class);
        for (String log : new String[] { "first", "second" }) {
            LogEntry entry = new LogEntry();
            entry.mLog = log;
            list.add(entry);
        }
        ObjectList back = read(new ObjectList(LogEntry.class), bytes(list));
        assertEquals(2, back.size());
        assertEquals("second", ((LogEntry) back.get(1)).mLog);
        // An ObjectList made without an element class refuses to read, throwing
        // IllegalArgumentException.
        try {
            read(new ObjectList(), bytes(list));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void badInputIsRefusedOrSkipped() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataWriter writer = new DataWriter(out);
        // A negative length, here -5, before a byte array makes readBytes throw IOException.
        writer.writeInt(-5);
        try {
            new DataReader(new ByteArrayInputStream(out.toByteArray())).readBytes();
            fail();
        } catch (IOException expected) {
        }

        // AdTarget's fields in name order; the unknown content type leaves that field as it was.
        out.reset();
        // Enums are written as their names. ContentType gets a name no constant has, so target
        // keeps its initial Both, while the later fields still read in place: the unknown name is
        // consumed from the stream.
        writer.writeString("ad-1");
        writer.writeString("NoSuchType");
        writer.writeLong(5);
        writer.writeString("National");
        writer.writeString("Full");
        AdTarget target = read(new AdTarget(), out.toByteArray());
        assertEquals(ContentType.Both, target.mContentType);
        assertEquals(ShowType.Full, target.mShowType);
        assertEquals(5, target.mDownloadTime);
    }

    @Test
    public void valuesRoundTrip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each value is a false flag followed by its data; the last IntValue gets only true with
        // nothing after it, and writes back that same lone flag.
        DataWriter writer = new DataWriter(out);
        writer.writeBoolean(false);
        writer.writeInt(42);
        writer.writeBoolean(false);
        writer.writeString("text");
        writer.writeBoolean(false);
        writer.writeLong(TIME);
        writer.writeBoolean(true);
        writer.close();
        DataReader reader = new DataReader(new ByteArrayInputStream(out.toByteArray()));
        Persistable[] values = { new IntValue(), new StringValue(), new DateValue(), new IntValue() };
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        for (Persistable value : values) {
            value.read(reader);
            again.write(bytes(value));
        }
        // Re-serializing each value right after reading it must give the stream back byte for
        // byte, flags included.
        assertArrayEquals(out.toByteArray(), again.toByteArray());
        // toString of the int, string and date values; a date prints as yyyy-MM-dd HH:mm:ss.
        assertEquals("42 text 2024-01-05 14:07:09", values[0] + " " + values[1] + " " + values[2]);
    }

    @Test
    public void dateTimeFormats() {
        DateTime time = new DateTime();
        time.setTime(TIME);
        // The second pattern checks full day and short month names and a 12-hour clock with AM/PM.
        assertEquals("2024-01-05 14:07:09", time.format("yyyy-MM-dd HH:mm:ss"));
        assertEquals("Friday Jan 5 2:07 PM", time.format("EEEE MMM d h:mm a"));
    }
}
