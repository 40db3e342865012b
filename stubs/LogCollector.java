package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the log collector that LogUploader sends to (log.service.example, port 4529, which
 * stubs/hosts maps to this machine). It takes one LogRequest a connection, as
 * FieldSerializer.writeAll writes it: Call_LogReports (an int count, then each LogEntry's mDelimiter,
 * mLog and mReportTime), then Call_LogTag; and prints each entry.
 *
 * Run alone: java stubs/LogCollector.java
 */
public final class LogCollector implements Runnable {
    public static final int PORT = 4529;

    private final ServerSocket socket;

    /** Each entry received, as "tag | delimiter | log". */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    public LogCollector() throws IOException {
        socket = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
    }

    /** Collects on a daemon thread. */
    public LogCollector start() {
        Thread thread = new Thread(this, "LogCollector");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void close() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                DataInputStream in = new DataInputStream(client.getInputStream());
                String[] entries = new String[in.readInt()];
                for (int i = 0; i < entries.length; i++) {
                    String delimiter = readString(in);
                    String log = readString(in);
                    entries[i] = delimiter + " | " + log + " | " + new Date(in.readLong());
                }
                String tag = readString(in);
                for (String entry : entries) {
                    System.out.println("LogCollector: " + tag + " | " + entry);
                    received.add(tag + " | " + entry);
                }
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.err.println("LogCollector: " + e);
                }
            }
        }
    }

    /** An int length, -1 for null, then UTF-8 bytes. */
    private static String readString(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("LogCollector: listening on port " + PORT);
        new LogCollector().run();
    }
}
