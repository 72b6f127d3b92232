/*
 * Stand-in for the app's web API (AppConstant.BASE_URL, a server that can't be had here): a small
 * HTTP server on this machine that answers what MyApi asks, from stubs/api/data.txt, and serves the
 * placeholder images in stubs/api/files.
 *   GET  /api/categories  every category
 *   POST /api/images      body {"category":N}: the images of category N only
 *   GET  /files/NAME      an image file
 * Run on its own: java stubs/api/stubapi/StubApiServer.java [port]   (from the project folder)
 */
package stubapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubApiServer {
    private static final Pattern CATEGORY = Pattern.compile("\"category\"\\s*:\\s*\"?(\\d+)");
    private final Path dir;
    private final List<String[]> records = new ArrayList<>();
    private final HttpServer server;

    private StubApiServer(Path dir, int port) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(dir.resolve("data.txt"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) records.add(line.split("\\|"));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/categories", ex -> send(ex, 200, "application/json", json(categories(ex))));
        server.createContext("/api/images", ex -> send(ex, 200, "application/json", json(images(ex))));
        server.createContext("/files/", this::file);
    }

    /** Starts a server on 127.0.0.1:port with the data in dir. */
    public static StubApiServer start(Path dir, int port) throws IOException {
        StubApiServer stub = new StubApiServer(dir, port);
        stub.server.start();
        return stub;
    }

    private List<String> categories(HttpExchange ex) {
        List<String> result = new ArrayList<>();
        for (String[] r : records) {
            if (r[0].equals("category")) {
                result.add(String.format("{\"id\":%s,\"name\":%s,\"created_at\":%s,\"updated_at\":%s,\"image\":%s,\"image_thumbnail\":%s}",
                    r[1], quote(r[2]), quote(r[3]), quote(r[3]), quote(url(ex, r[4])), quote(url(ex, r[4]))));
            }
        }
        return result;
    }

    private List<String> images(HttpExchange ex) throws IOException {
        Matcher m = CATEGORY.matcher(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String category = m.find() ? m.group(1) : null;
        String categoryName = "";
        for (String[] r : records) {
            if (r[0].equals("category") && r[1].equals(category)) categoryName = r[2];
        }
        List<String> result = new ArrayList<>();
        for (String[] r : records) {
            if (r[0].equals("image") && r[2].equals(category)) {
                result.add(String.format("{\"id\":%s,\"title\":%s,\"category\":%s,\"category_id\":%s,\"created_at\":%s,\"updated_at\":%s,\"image\":%s,\"image_thumbnail\":%s}",
                    r[1], quote(r[3]), quote(categoryName), r[2], quote(r[4]), quote(r[4]), quote(url(ex, r[5])), quote(url(ex, r[5]))));
            }
        }
        return result;
    }

    private void file(HttpExchange ex) throws IOException {
        Path file = dir.resolve("files").resolve(Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) {
            send(ex, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String url(HttpExchange ex, String name) {
        return "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + name;
    }

    private static byte[] json(List<String> result) {
        String body = "{\"status\":\"1\",\"message\":\"" + result.size() + " found\",\"result\":[" + String.join(",", result) + "]}";
        return body.getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(Paths.get("stubs", "api"), port);
        System.out.println("Stub API server on http://127.0.0.1:" + port + "/api/");
    }
}
