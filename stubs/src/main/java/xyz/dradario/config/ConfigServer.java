// Stands in for the game's remote config server (https://config.dradario.xyz/v2/): one JSON config over HTTP on loopback, with ETag and 304.
package xyz.dradario.config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers every GET under /v2/ (e.g. /v2/com.dradario.tiles.android_android?lang=en) with the
 * config and its ETag, or 304 when If-None-Match names that ETag; anything else is 404. Point the
 * loader at it with the system property tiles.config.url = url().
 */
public class ConfigServer {
    private final HttpServer server;
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final String body;

    private ConfigServer(String body, int port) throws IOException {
        this.body = body;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the given port, 0 for any free one. */
    public static ConfigServer start(String body, int port) throws IOException {
        return new ConfigServer(body, port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/";
    }

    /** The status codes answered so far, in order. */
    public List<Integer> statuses() {
        return statuses;
    }

    public void stop() {
        server.stop(0);
    }

    private String etag(String text) {
        return "\"" + Integer.toHexString(text.hashCode()) + "\"";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String text = body;
        String etag = etag(text);
        int status;
        byte[] bytes = new byte[0];
        if (!"GET".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().startsWith("/v2/")) {
            status = 404;
        } else if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            status = 304;
            exchange.getResponseHeaders().set("ETag", etag);
        } else {
            status = 200;
            bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("ETag", etag);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        statuses.add(status);
        exchange.sendResponseHeaders(status, status == 200 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
