// Stand-in for the news app's remote config server (can't be had): a local HTTP server that answers
// GET .../SV<key>.php with the text of a file that its operator edits, or with an error status on demand.
// Run: java -cp target/classes standin.ConfigServer <file> <port>
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfigServer {
    public static final String PATH = "/appconfig/news/sv/SV";

    private final File file;
    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile int errorStatus;

    public ConfigServer(File file, int port) throws IOException {
        this.file = file;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> {
            requests.incrementAndGet();
            int status = errorStatus;
            byte[] body = new byte[0];
            if (status == 0) {
                if (exchange.getRequestURI().getPath().endsWith(".php") && file.exists()) {
                    status = 200;
                    body = Files.readAllBytes(file.toPath());
                } else {
                    status = 404;
                }
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The base URL that the app's config task takes (NewsConstans.Txt_LinkTXTDialog). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** Answers every request with this HTTP status; 0 serves the file again. */
    public void setErrorStatus(int status) {
        errorStatus = status;
    }

    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ConfigServer server = new ConfigServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Config stand-in at " + server.baseUrl() + "<key>.php, serving " + args[0]);
    }
}
