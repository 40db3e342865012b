package stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the ad content server, which is not rebuilt here. It takes one CacheRequest a
 * connection, as NetUtil.transmit writes it (an int class id, then the Call_ fields in name order),
 * and answers true, then Reply_Buffer: the bytes of the file in its folder named by the cache key,
 * or no bytes when that file is absent or not newer than the caller's copy.
 *
 * Run alone: java stubs/AdServer.java PORT FOLDER
 */
public final class AdServer implements Runnable {
    private final ServerSocket socket;
    private final File folder;

    /** Requests served so far. */
    public final AtomicInteger requests = new AtomicInteger();

    public AdServer(int port, File folder) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.folder = folder;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Serves on a daemon thread. */
    public AdServer start() {
        Thread thread = new Thread(this, "AdServer");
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
                serve(client);
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    System.err.println("AdServer: " + e);
                }
            }
        }
    }

    private void serve(Socket client) throws IOException {
        DataInputStream in = new DataInputStream(client.getInputStream());
        int classId = in.readInt();
        String cacheKey = readString(in);
        int cacheType = in.readInt();
        int deviceWidth = in.readInt();
        long localLastModified = in.readLong();
        String appKey = readString(in);
        int jarVersion = in.readInt();
        requests.incrementAndGet();

        File file = new File(folder, cacheKey);
        byte[] reply = new byte[0];
        if (file.isFile() && file.lastModified() > localLastModified) {
            reply = Files.readAllBytes(file.toPath());
        }
        System.out.println("AdServer: class " + classId + ", type " + cacheType + ", key " + cacheKey + ", width "
                + deviceWidth + ", app " + appKey + ", version " + jarVersion + " -> " + reply.length + " bytes");

        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        out.writeBoolean(true);
        out.writeInt(reply.length);
        out.write(reply);
        out.flush();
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
        AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("AdServer: serving " + args[1] + " on port " + server.getPort());
        server.run();
    }
}
