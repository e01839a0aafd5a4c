/*
 * Stand-in for the servers this project talks to and that cannot be had here: the UI SDK's config server,
 * the engage SDK's campaign server and any REST API that a DSL config calls. Not part of the library.
 *
 * Run it from the repository root with `java stubs/StubServer.java [port] [dataDir]` (port 8080 and
 * stubs/data by default). It serves:
 *  - GET /a/b/c: the data file <dataDir>/a/b/c.json (404 when there is none), so every config and campaign
 *    list is a file beside this one;
 *  - /api/<collection>[/<id>]: a REST resource kept in memory. POST stores the body under a new id and
 *    returns it as {"id": ..., "data": <body>}; PUT stores the body under the id; GET returns one item, or
 *    all items of the collection as a JSON array; DELETE removes one.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class StubServer {
    private final Path dataDir;
    private final Map<String, Map<String, String>> collections = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    StubServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Path.of(args.length > 1 ? args[1] : "stubs/data").toAbsolutePath().normalize();
        StubServer stub = new StubServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        // Tests that start this process wait for this line to know the port.
        System.out.println("StubServer listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
            String[] parts = path.substring(1).split("/");
            if (parts.length >= 2 && parts.length <= 3 && parts[0].equals("api")) {
                api(exchange, parts[1], parts.length == 3 ? parts[2] : null);
            } else if (exchange.getRequestMethod().equals("GET")) {
                Path file = dataDir.resolve(path.substring(1) + ".json").normalize();
                if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readString(file));
                } else {
                    send(exchange, 404, "{\"error\":\"not found: " + path + "\"}");
                }
            } else {
                send(exchange, 405, "{\"error\":\"method not allowed\"}");
            }
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String collection, String id) throws IOException {
        Map<String, String> items = collections.computeIfAbsent(collection, k -> new LinkedHashMap<>());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (items) {
            switch (exchange.getRequestMethod()) {
                case "POST": {
                    String newId = String.valueOf(nextId.getAndIncrement());
                    items.put(newId, body.isEmpty() ? "null" : body);
                    send(exchange, 201, item(newId, items.get(newId)));
                    break;
                }
                case "PUT":
                    if (id == null) { send(exchange, 400, "{\"error\":\"PUT needs an id\"}"); break; }
                    items.put(id, body.isEmpty() ? "null" : body);
                    send(exchange, 200, item(id, items.get(id)));
                    break;
                case "GET":
                    if (id == null) {
                        StringBuilder all = new StringBuilder("[");
                        items.forEach((k, v) -> all.append(all.length() > 1 ? "," : "").append(item(k, v)));
                        send(exchange, 200, all.append("]").toString());
                    } else if (items.containsKey(id)) {
                        send(exchange, 200, item(id, items.get(id)));
                    } else {
                        send(exchange, 404, "{\"error\":\"no " + collection + " with id " + id + "\"}");
                    }
                    break;
                case "DELETE":
                    send(exchange, items.remove(id) != null ? 200 : 404, "{\"id\":\"" + id + "\"}");
                    break;
                default:
                    send(exchange, 405, "{\"error\":\"method not allowed\"}");
            }
        }
    }

    private static String item(String id, String data) {
        return "{\"id\":\"" + id + "\",\"data\":" + data + "}";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
