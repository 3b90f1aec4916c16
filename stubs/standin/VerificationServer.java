/*
 * Stand-in for the game's purchase verification server (the path given to
 * IAPWrapper.setBillingInfo): a small HTTP server on this machine's loopback. It keeps each request
 * body and answers {"state":{"code":..,"msg":..}}, refusing every purchase unless test code sets
 * acceptForTests.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class VerificationServer {
    /** The code the game's code takes as a valid purchase. */
    public static final int CODE_VALID = 2000000;
    /** The code this stand-in answers when it refuses. */
    public static final int CODE_REFUSED = 4000000;

    /** Test code only: while true, purchases are accepted; otherwise refused. */
    public static volatile boolean acceptForTests = false;
    /** The body of each request received, oldest first. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private static HttpServer server;

    /** Starts the server once; returns its verification URL. */
    public static synchronized String start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            server.createContext("/verify", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });
            server.start();
        }
        return "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/verify";
    }

    /** Refuses again and forgets the requests received. */
    public static void reset() {
        acceptForTests = false;
        requests.clear();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
        }
        requests.add(body.toString("UTF-8"));
        byte[] reply;
        try {
            JSONObject state = new JSONObject()
                    .put("code", acceptForTests ? CODE_VALID : CODE_REFUSED)
                    .put("msg", acceptForTests ? "ok" : "purchase not verified");
            reply = new JSONObject().put("state", state).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
