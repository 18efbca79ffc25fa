// Stand-in for the app's backend, written for this project, together with the push service's API
// and the instance-id info service: one HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver).
//   /api/app/<endpoint>, /api/app-v2/<endpoint>  the app's backend (Backend)
//   /pay/<kitId>                                 the bank's page: never paid
//   /push/report, /push/topics                   the push service's API (PushService)
//   /iid/info/<instanceId>?details=true          the instance-id info service (PushService)
// Test code reads login codes, gives kits and reads what was received through the methods below.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** A word suggested through suggestNewWord.php; phone is the suggesting user's. */
    public static class Suggestion {
        public final String phone, english, french, farsi, desc;

        Suggestion(String phone, String english, String french, String farsi, String desc) {
            this.phone = phone;
            this.english = english;
            this.french = french;
            this.farsi = farsi;
            this.desc = desc;
        }

        @Override
        public String toString() {
            return "Suggestion{" + phone + ": " + english + " / " + french + " / " + farsi + " / " + desc + "}";
        }
    }

    /** A request the push API or the instance-id service received: endpoint, its fields and the answer's status. */
    public static class PushRequest {
        public final String endpoint;
        public final Map<String, String> fields;
        public volatile int status;

        PushRequest(String endpoint, Map<String, String> fields) {
            this.endpoint = endpoint;
            this.fields = Collections.unmodifiableMap(new LinkedHashMap<>(fields));
        }

        @Override
        public String toString() {
            return "PushRequest{" + endpoint + " " + fields + " -> " + status + "}";
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Backend backend;
    private final PushService push;

    private StandInServer(int port) throws IOException {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        backend = new Backend(gson);
        push = new PushService(gson);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("The stand-in server could not start on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last login code sent to a phone number, as the app sends it (spaces ignored); null if none. */
    public String lastCode(String phone) {
        return backend.lastCode(phone);
    }

    /**
     * Gives the registered user with this phone number the kit for daysValid days from now (0 or
     * less gives an already expired kit). The only way a user gets a kit.
     */
    public void giveKit(String phone, long kitId, int daysValid) {
        backend.giveKit(phone, kitId, daysValid);
    }

    /** The words suggested so far, oldest first. */
    public List<Suggestion> suggestions() {
        return backend.suggestions();
    }

    /** What the push API and the instance-id service received so far, oldest first. */
    public List<PushRequest> pushRequests() {
        return push.requests();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Backend.Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            if (path.startsWith("/api/app/") || path.startsWith("/api/app-v2/")) {
                reply = backend.handle(path.substring(path.indexOf('/', 5) + 1), params, baseUrl());
            } else if (path.startsWith("/pay/")) {
                reply = backend.payPage(path.substring("/pay/".length()));
            } else if (path.startsWith("/push/")) {
                reply = push.push(path.substring("/push/".length()), params);
            } else if (path.startsWith("/iid/info/")) {
                reply = push.info(path.substring("/iid/info/".length()),
                        exchange.getRequestHeaders().getFirst("Authorization"), params);
            } else {
                reply = new Backend.Reply(404, "text/plain; charset=utf-8", "Not found: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Backend.Reply(500, "text/plain; charset=utf-8", "Stand-in server error: " + e);
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Adds the fields of a query string or form body; the first value of a repeated key wins. */
    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(key, value);
        }
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in: app backend  " + s.baseUrl() + "api/app/ and " + s.baseUrl() + "api/app-v2/");
        System.out.println("stand-in: pay pages    " + s.baseUrl() + "pay/<kitId>");
        System.out.println("stand-in: push API     " + s.baseUrl() + "push/");
        System.out.println("stand-in: instance-id  " + s.baseUrl() + "iid/");
    }
}
