package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.List;

/**
 * Stand-in for the internet, which no machine here reaches: a small HTTP server on 127.0.0.1 that
 * serves the files under a folder (stubs/www by default), 200 with the file, 404 otherwise. A
 * folder's page is its index.html; the lines of a file "NAME.headers" beside a file are sent as
 * headers with it. Once started, every https URL of this JVM is sent to it, path and query kept.
 */
public final class WebStub {
    // The port is a JVM-wide setting, so that the one URL handler finds the server of any class loader.
    private static final String PORT = "stubs.port";
    private static HttpServer server;
    private static File root = new File("stubs/www");

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", WebStub::serve);
        server.start();
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
        try {
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", "127.0.0.1", Integer.getInteger(PORT), url.getFile()).openConnection();
                }
            } : null);
        } catch (Error alreadySet) {
            // Another class loader of this JVM installed it: it reads the same port setting.
        }
    }

    /** Stops answering: connections are refused until the next start. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Serves the files under folder from now on. */
    public static void serveFrom(File folder) {
        root = folder;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath());
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        boolean found = file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        if (found) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            exchange.getResponseHeaders().add("Content-Type", type == null ? "application/octet-stream"
                    : type.startsWith("text/") ? type + "; charset=UTF-8" : type);
            File headers = new File(file.getPath() + ".headers");
            for (String line : headers.isFile() ? Files.readAllLines(headers.toPath()) : List.<String>of()) {
                int colon = line.indexOf(':');
                exchange.getResponseHeaders().add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
