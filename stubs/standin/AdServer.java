package standin;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the ad SDK's server (games config, content per position, report, image files).
 * It listens on 127.0.0.1 on a free port and serves the data it is given in the form
 * {"head":{"code","msg","status"},"data":...}; a missing config or position answers HTTP 404.
 * It keeps each request's URI (query included, so the sign can be checked) and each report's
 * JSON body. While {@link #silent} is set it answers nothing.
 */
public class AdServer {
    public final HttpServer server;
    public volatile JSONObject config;
    public final Map<String, JSONObject> content = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The head status of every answer; anything but 0 is a refusal. */
    public volatile int status = 0;
    public volatile boolean silent;
    public final List<URI> requests = new CopyOnWriteArrayList<>();
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL, e.g. http://127.0.0.1:40123, for HttpClient.serverUrl and image links. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        silent = false;
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdown();
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestURI());
        try {
            while (silent) {
                Thread.sleep(20);
            }
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/games/config")) {
                answer(exchange, config);
            } else if (path.equals("/games/content")) {
                String position = Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("position");
                answer(exchange, position == null ? null : content.get(position));
            } else if (path.equals("/games/report")) {
                reports.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                answer(exchange, new JSONObject());
            } else {
                send(exchange, files.get(path));
            }
        } catch (InterruptedException | JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, JSONObject data) throws IOException, JSONException {
        if (data == null) {
            send(exchange, null);
            return;
        }
        JSONObject head = new JSONObject().put("code", 200).put("msg", status == 0 ? "ok" : "refused").put("status", status);
        send(exchange, new JSONObject().put("head", head).put("data", data).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
