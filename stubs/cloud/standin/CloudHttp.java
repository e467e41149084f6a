/*
 * Stand-in for the cloud's HTTP servers: one small HTTP server per port the code's URLs name, on
 * this machine (the test JVM resolves the cloud hosts to 127.0.0.1 through its hosts-file setting).
 * Each service stand-in in this package adds its paths; every answer is built from the request.
 */
package cloud.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class CloudHttp {
    private static final Map<Integer, HttpServer> servers = new HashMap<>();

    private CloudHttp() {
    }

    /** Serves requests for the path (and below it) on the port, starting that port's server once. */
    public static synchronized void route(int port, String path, HttpHandler handler) throws IOException {
        HttpServer server = servers.get(port);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            servers.put(port, server);
        }
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException ignored) {
            // not routed yet
        }
        server.createContext(path, handler);
    }

    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void replyJson(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
