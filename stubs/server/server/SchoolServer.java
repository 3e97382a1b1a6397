package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the school platform server, which can't be had. It serves the app's server addresses
 * (ApiConfig: domain + path) on 127.0.0.1 from data files that ship beside it, one per path:
 * data/app/user/login.action.json answers /app/user/login.action. Where the answer depends on who
 * asks, data/&lt;path&gt;/&lt;param&gt;=&lt;value&gt;.json answers the requests that carry that
 * parameter value (e.g. data/app/user/login.action/phone=teacher.json). A path with no data file
 * gets 404, which the app's HTTP layer reports as an error. In a data file, {{server}} stands for
 * this server's own address (http://127.0.0.1:port), for the addresses the platform hands out.
 * Each request is logged: method, path and params.
 *
 * Start, from the project's root: java stubs/server/server/SchoolServer.java 8910 [data folder]
 */
public final class SchoolServer {

    private final HttpServer http;
    private final File data;

    private SchoolServer(int port, File data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port), answering from the given data folder. */
    public static SchoolServer start(int port, File data) throws IOException {
        return new SchoolServer(port, data);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        List<String[]> params = new ArrayList<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        StringBuilder log = new StringBuilder(ex.getRequestMethod()).append(' ').append(path);
        for (String[] p : params) log.append(' ').append(p[0]).append('=').append(p[1]);
        if (type != null && type.startsWith("multipart/")) log.append(" [multipart ").append(body.length).append(" bytes]");
        File file = find(path, params);
        System.out.println(log + (file == null ? " -> 404" : " -> " + data.toPath().relativize(file.toPath())));
        byte[] out = (file == null ? "no data for " + path : Files.readString(file.toPath())
            .replace("{{server}}", "http://127.0.0.1:" + port())).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(file == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private File find(String path, List<String[]> params) {
        String rel = path.replaceAll("^/+", "");
        if (rel.isEmpty() || rel.contains("..")) return null;
        for (String[] p : params) {
            File f = new File(data, rel + "/" + p[0] + "=" + p[1] + ".json");
            if (f.isFile()) return f;
        }
        File f = new File(data, rel + ".json");
        return f.isFile() ? f : null;
    }

    private static void parse(String query, List<String[]> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.add(new String[] {URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8)});
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8910;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        SchoolServer s = start(port, data);
        System.out.println("school platform stand-in on http://127.0.0.1:" + s.port() + "/ serving " + data.getAbsolutePath());
    }
}
