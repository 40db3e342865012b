package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the web servers that Manager_Cache.download_FromWeb fetches from: serves the files of
 * one folder over HTTP with the JDK's server, and answers 404 for a file that is not there.
 *
 * Run alone: java stubs/WebServer.java PORT FOLDER
 */
public final class WebServer {
    private final HttpServer server;

    public WebServer(int port, File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            int status = file.isFile() ? 200 : 404;
            System.out.println("WebServer: GET " + exchange.getRequestURI() + " -> " + status + ", " + body.length + " bytes");
            exchange.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public WebServer start() {
        server.start();
        return this;
    }

    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WebServer server = new WebServer(Integer.parseInt(args[0]), new File(args[1])).start();
        System.out.println("WebServer: serving " + args[1] + " on port " + server.getPort());
    }
}
