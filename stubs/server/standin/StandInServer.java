// Stand-in for the outside servers the app and the beacon library call (the ScoutLook API, weather.com, WDT, ReportAll,
// Mapbox, the beacon reporting server): one small com.sun.net.httpserver server on this machine, one path prefix per
// service, run inside the JVM of the tests and of the start example. src/main/res/values/settings.xml points at it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final int PORT = 8765;
    private static StandInServer instance;
    public static BeaconServer beacons;
    public static ScoutLookApi api;

    /** Every request served, as "METHOD /path?query body", for the tests to check what the app sent. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public interface Service {
        void handle(Call call) throws IOException;
    }

    private StandInServer() throws IOException {
        System.setProperty("sun.net.httpserver.nodelay", "true"); // else each answer waits ~40 ms for a delayed ACK
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
                beacons = instance.serve("/beacon", new BeaconServer());
                instance.serve("/twc", new WeatherCom());
                instance.serve("/api/weather", new WeatherExtras());
                instance.serve("/mapbox/geocoding", new Geocoder());
                api = instance.serve("/api", new ScoutLookApi());
                instance.serve("/reportall", new MapData.ReportAll());
                instance.serve("/wdt", new MapData.Wdt());
                instance.serve("/mapbox", new MapData.Mapbox());
                instance.serve("/gstatic", new MapData.StaticMaps());
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server can't listen on " + PORT, e);
            }
        }
        return instance;
    }

    /** Serves every path under the prefix (e.g. "/api") with the service; the service sees the path after it. */
    public synchronized <T extends Service> T serve(String prefix, T service) {
        try {
            server.removeContext(prefix);
        } catch (IllegalArgumentException notThere) {
            // first time
        }
        server.createContext(prefix, exchange -> {
            Call call = new Call(exchange, prefix);
            received.add(call.method + " " + exchange.getRequestURI() + " " + call.bodyText());
            try {
                service.handle(call);
                if (!call.answered) call.send(404, "{\"error\":\"not found\"}");
            } catch (RuntimeException e) {
                e.printStackTrace();
                if (!call.answered) call.send(500, "{\"error\":\"" + e + "\"}");
            } finally {
                exchange.close();
            }
        });
        return service;
    }

    /** One request: method, path below the service prefix, query, headers and body. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, List<String>> query = new LinkedHashMap<>();
        public final byte[] body;
        final HttpExchange exchange;
        boolean answered;

        Call(HttpExchange exchange, String prefix) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            String full = exchange.getRequestURI().getRawPath();
            path = URLDecoder.decode(full.substring(prefix.length()), StandardCharsets.UTF_8);
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The body read as an application/x-www-form-urlencoded form. */
        public Map<String, List<String>> form() {
            Map<String, List<String>> form = new LinkedHashMap<>();
            parseForm(bodyText(), form);
            return form;
        }

        public void setHeader(String name, String value) {
            exchange.getResponseHeaders().set(name, value);
        }

        public void send(int status, String json) throws IOException {
            send(status, "application/json; charset=utf-8", json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, String contentType, byte[] bytes) throws IOException {
            answered = true;
            exchange.getResponseHeaders().set("Content-Type", contentType);
            boolean empty = bytes.length == 0 || status == 204 || status == 304;
            exchange.sendResponseHeaders(status, empty ? -1 : bytes.length);
            if (!empty) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        }

        static void parseForm(String raw, Map<String, List<String>> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }
    }
}
