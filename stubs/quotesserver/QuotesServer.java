// Stand-in for the quotes web server that SyncManager fetches from (it can't be reached here):
// serves the quotes JSON data file on 127.0.0.1 at /quotes/raw/quotes.json, 404 for any other path.
// Start: java stubs/quotesserver/QuotesServer.java [port] [file]   (defaults 8080, stubs/quotes.json)
package quotesserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class QuotesServer {
    public static final String PATH = "/quotes/raw/quotes.json";

    /** Starts serving file on the port (0 picks a free one); the caller stops the returned server. */
    public static HttpServer start(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            boolean found = PATH.equals(exchange.getRequestURI().getPath()) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : "Not found".getBytes();
            exchange.getResponseHeaders().set("Content-Type", found ? "application/json" : "text/plain");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** The URL that the app's quotes_url setting takes to reach this server. */
    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/quotes.json"));
        System.out.println("Serving quotes at " + url(server));
    }
}
