/*
 * Stand-in for the content server behind BaseNetWorkManager's host, which can't be had here.
 * Run: java stubs/server/ContentServer.java PORT   (serves on 127.0.0.1:PORT)
 *
 * It answers CoreInterface's two calls from data.properties beside this file, in the envelope
 * that HttpResponse reads, and serves the placeholder images under img/:
 *   GET api/web/article/get-article-list.htm?tagId=T    the articles stored as articles.T
 *   GET api/web/common/get-config.htm?key=K&_appName=A   the config stored as config.K
 *   GET img/NAME                                        img/NAME
 * An unknown tag or key gets errorCode 404 and a message. "$HOST" in the data stands for this
 * server's own address, so the image URLs point back at it.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ContentServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path dir = Path.of(System.getProperty("stub.dir", "stubs/server"));
        Properties data = new Properties();
        try (Reader reader = Files.newBufferedReader(dir.resolve("data.properties"), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        String host = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/web/article/get-article-list.htm",
                exchange -> answer(exchange, data, "articles." + query(exchange).get("tagId"), host));
        server.createContext("/api/web/common/get-config.htm",
                exchange -> answer(exchange, data, "config." + query(exchange).get("key"), host));
        server.createContext("/img/", exchange -> {
            Path file = dir.resolve("img").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(file)) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        System.out.println("content server on " + host + "/");
    }

    private static void answer(HttpExchange exchange, Properties data, String name, String host) throws IOException {
        String value = data.getProperty(name);
        String body = value == null
                ? "{\"errorCode\":404,\"message\":\"没有找到 " + name + "\",\"data\":null}"
                : "{\"errorCode\":0,\"message\":\"ok\",\"data\":" + value.replace("$HOST", host) + "}";
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
