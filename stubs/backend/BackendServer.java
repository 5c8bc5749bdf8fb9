/*
 * Replacement of the app's backend (the server behind Util.HOME_URL), which cannot be had.
 * Written from the app's callers: the params they send, the fields they read and the status
 * rules they branch on. JDK HTTP server on 127.0.0.1, JSON written with fastjson.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The HTTP side: routes "Controller/Action" paths under BASE_PATH to handler methods. */
public class BackendServer {

    public static final String BASE_PATH = "/noopsyche/public/";

    /** One endpoint. Returns a Reply, or any other object, which is sent as JSON. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** A non-JSON reply: an HTML page or a file. */
    public static class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply file(String type, byte[] body) {
            return new Reply(200, type, body);
        }
    }

    public final Store store = new Store();
    /** Plant/* endpoints; their state (collections, error reports) is read by tests and User/MyCollect. */
    public final PlantApi plants = new PlantApi(store);
    /** The "me" tab's points and addresses; tests set points through it. */
    public final RecordApi records = new RecordApi(store);
    /** Posts, comments, likes and the shared id sequence, which other areas build on. */
    public final ForumApi forum = new ForumApi(store);
    /** Events, their joins and comments. */
    public final EventApi events = new EventApi(store, forum);
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer() {
        new UserApi(store).register(this);
        plants.register(this);
        records.register(this);
        new ShopApi(store).register(this);
        forum.register(this);
        new PeopleApi(store, forum).register(this);
        events.register(this);
        new ReleaseApi(store, forum).register(this);
    }

    /** Registers an endpoint under a path relative to the base URL, e.g. "User/Login". */
    public void on(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Starts on a free port. */
    public void start() throws IOException {
        start(0);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The app's HOME_URL for this server. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + BASE_PATH;
    }

    /** An ordered JSON object from key, value pairs. */
    public static JSONObject json(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Reply reply;
            if (!path.startsWith(BASE_PATH)) {
                reply = notFound();
            } else {
                String relative = path.substring(BASE_PATH.length());
                Endpoint endpoint = routes.get(relative);
                if (endpoint != null) {
                    Object result = endpoint.handle(Request.parse(exchange));
                    reply = result instanceof Reply ? (Reply) result
                            : new Reply(200, "application/json; charset=utf-8",
                            JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8));
                } else {
                    reply = file(relative);
                }
            }
            send(exchange, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, new Reply(500, "text/plain; charset=utf-8",
                    String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            exchange.close();
        }
    }

    /** An uploaded file, else a picture of the seed data (backend/seed/), else 404. */
    private Reply file(String relative) throws IOException {
        Upload upload = store.files.get(relative);
        if (upload != null) {
            return Reply.file(upload.contentType, upload.bytes);
        }
        InputStream in = relative.startsWith("seed/") && !relative.contains("..")
                ? BackendServer.class.getResourceAsStream(relative) : null;
        if (in == null) {
            return notFound();
        }
        try {
            return Reply.file("image/png", Request.readAll(in));
        } finally {
            in.close();
        }
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    /** Runs the server alone: java backend.BackendServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.getBaseUrl());
    }
}
