/*
 * Stand-in for the servers the app talks to (cloud config, reports, pay API, account API, static
 * files): one small HTTP server on 127.0.0.1 built on the JDK's com.sun.net.httpserver. Each part
 * registers its endpoints with route(path, handler); a request is answered by the handler of the
 * longest registered path that its path starts with, else 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class StandInServer {

    /** Answers one request; returns the status and body through the exchange helpers below. */
    public interface Handler {
        void handle(Request request) throws IOException;
    }

    /** One request: method, path, query and form parameters, body, and the answer helpers. */
    public static class Request {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            try (InputStream in = exchange.getRequestBody()) {
                this.body = in.readAllBytes();
            }
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public void send(int status, String contentType, byte[] data) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }

        public void json(int status, String json) throws IOException {
            send(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer server;
    private final TreeMap<String, Handler> routes = new TreeMap<>();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                Request request = new Request(exchange);
                Handler handler = find(request.path);
                if (handler == null) {
                    request.json(404, "{\"error\":\"not found\"}");
                } else {
                    handler.handle(request);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
    }

    /** Starts the server on 127.0.0.1 with every part's endpoints; port 0 takes a free one. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        // each part's endpoints: one line a part, e.g. PayApi.register(s);
        PayApi.register(s);
        BillingApi.register(s);
        SmsApi.register(s);
        WechatApi.register(s);
        PushApi.register(s);
        s.server.start();
        return s;
    }

    public synchronized StandInServer route(String pathPrefix, Handler handler) {
        routes.put(pathPrefix, handler);
        return this;
    }

    private synchronized Handler find(String path) {
        for (Map.Entry<String, Handler> e : routes.descendingMap().entrySet()) {
            if (path.startsWith(e.getKey())) return e.getValue();
        }
        return null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL, as the app's settings name it: http://localhost:port */
    public String url() {
        return "http://localhost:" + port();
    }

    public void stop() {
        server.stop(0);
    }
}
