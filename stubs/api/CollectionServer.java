/*
 * Stand-in for the Obrazo SDK's collection server, which cannot be had here: a small HTTP server
 * on 127.0.0.1 that serves the settings (GET {endpoint}/settings) and accepts the eight metric
 * posts (POST {endpoint}/<kind>), keeping every body it got by kind. It can answer another status
 * or hold requests (stall) until the stall is turned off or it is stopped. Point ApiClient.setBaseUrl (or the system
 * property obrazo.api.url) at url().
 */
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CollectionServer {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private volatile String settingsJson = "{}";
    private volatile int status = 200;
    private volatile boolean stall;

    public CollectionServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void setSettings(String json) {
        settingsJson = json;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStall(boolean stall) {
        this.stall = stall;
    }

    /**
     * Bodies posted to the path (without its first slash, e.g. "api/voice-call"), in arrival order.
     */
    public List<String> received(String kind) {
        return received.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
    }

    public void stop() {
        stopped.countDown();
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String kind = path.substring(1);
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (post) received(kind).add(body);
        if (stall) {
            try {
                while (stall && !stopped.await(10, TimeUnit.MILLISECONDS)) { }
            } catch (InterruptedException ignore) { }
        }
        byte[] out = !post && kind.endsWith("/settings") && status == 200
                ? settingsJson.getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }
}
