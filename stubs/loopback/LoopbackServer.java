package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the CDN and the media-report server: a loopback HTTP server (the JDK's
 * com.sun.net.httpserver) that serves a folder for GET and keeps each POST body, answering a small
 * JSON. Every request is kept in order as "GET path" or "POST path body".
 */
public class LoopbackServer {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;

    public LoopbackServer(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                int code = 200;
                byte[] answer;
                if ("POST".equals(exchange.getRequestMethod())) {
                    requests.add("POST " + path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    answer = ("{\"code\":0,\"received\":" + requests.size() + "}").getBytes(StandardCharsets.UTF_8);
                } else {
                    requests.add("GET " + path);
                    File file = new File(folder, path);
                    if (file.isFile()) {
                        answer = Files.readAllBytes(file.toPath());
                    } else {
                        code = 404;
                        answer = new byte[0];
                    }
                }
                exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            }
        });
        server.start();
    }

    /**
     * The server's root, ending with "/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
