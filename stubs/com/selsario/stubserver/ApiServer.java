// Stands in for the app's backend (the API that NetworkClient posts to) and for the video host that
// NetworkClient uploads videos to. See README.md in this folder.
package com.selsario.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /api/a/&lt;api_version&gt;/&lt;package&gt;/&lt;endpoint&gt; (JSON or multipart) is answered by the
 * endpoint that com.selsario.stubserver.endpoints.&lt;Pkg&gt;Endpoints registered; GET /files/... serves
 * uploaded files; /vimeo/... is the video host (VideoHost). Data lives in a Store, seeded at
 * start from every stubs/seed/*.json (folder: system property selsario.seed_dir).
 */
public class ApiServer {

    private final Store store = new Store();
    private final Map<String, Table> packages = new ConcurrentHashMap<>();
    private final Map<String, Upload> files = new ConcurrentHashMap<>();
    private final AtomicInteger fileCount = new AtomicInteger();
    private final VideoHost videoHost = new VideoHost(this);
    private HttpServer http;
    private ExecutorService executor;

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server on http://127.0.0.1:" + server.port()
                + " (app: -Dselsario.base_url=http://127.0.0.1:" + server.port()
                + " -Dselsario.video_base_url=http://127.0.0.1:" + server.port() + "/vimeo)");
    }

    /** Starts on the port (0 = a free one) with the seed data loaded. */
    public static ApiServer start(int port) throws IOException, JSONException {
        ApiServer server = new ApiServer();
        File[] seeds = new File(System.getProperty("selsario.seed_dir", "stubs/seed")).listFiles((dir, name) -> name.endsWith(".json"));
        if (seeds != null) {
            Arrays.sort(seeds);
            for (File seed : seeds) {
                server.store.merge(new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
            }
        }
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** Keeps an uploaded file; returns its path on this server. */
    String saveFile(Upload upload) {
        String path = "/files/" + fileCount.incrementAndGet() + "/" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(path, upload);
        return path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api(exchange, path.split("/"));
            } else if (path.startsWith("/vimeo/")) {
                videoHost.handle(exchange, path.substring("/vimeo".length()));
            } else if (files.containsKey(path)) {
                Upload file = files.get(path);
                send(exchange, 200, file.contentType, file.bytes);
            } else {
                throw new ApiException(404, "Not found: " + path);
            }
        } catch (ApiException e) {
            sendJson(exchange, e.status, message(e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, 500, message("Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    /** segments: "", "api", "a", api_version, package, endpoint. */
    private void api(HttpExchange exchange, String[] segments) throws IOException, JSONException {
        if (segments.length != 6 || !exchange.getRequestMethod().equals("POST")) {
            throw new ApiException(404, "Not found: " + exchange.getRequestURI().getPath());
        }
        Endpoint endpoint = packages.computeIfAbsent(segments[4], ApiServer::load).endpoints.get(segments[5]);
        if (endpoint == null) throw new ApiException(404, "Unknown endpoint " + segments[4] + "/" + segments[5]);

        JSONObject body = new JSONObject();
        Map<String, List<Upload>> uploads = new HashMap<>();
        readBody(exchange, body, uploads);

        JSONObject user = null;
        JSONObject token = store.findBy("tokens", "token", exchange.getRequestHeaders().getFirst("AUTHORIZATION"));
        if (token != null) user = store.find("users", token.opt("user_id"));
        if (user == null && !endpoint.open) throw new ApiException(401, "Please sign in again");

        Request request = new Request(this, body, user, baseUrl(exchange), uploads);
        for (String field : endpoint.required) {
            if (request.missing(field)) throw new ApiException(400, field + " is required");
        }
        if (endpoint.before != null) endpoint.before.run(request, null);
        JSONObject answer = endpoint.action.answer(request);
        if (endpoint.after != null) endpoint.after.run(request, answer);
        sendJson(exchange, 200, answer);
    }

    /** "user" -> UserEndpoints, "treatment_template" -> TreatmentTemplateEndpoints. */
    private static Table load(String segment) {
        StringBuilder name = new StringBuilder();
        for (String word : segment.split("_")) {
            if (!word.isEmpty()) name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        Table table = new Table();
        try {
            Class<?> type = Class.forName(ApiServer.class.getPackage().getName() + ".endpoints." + name + "Endpoints");
            ((Endpoints) type.getDeclaredConstructor().newInstance()).register(table);
        } catch (ClassNotFoundException e) {
            // no such package: every endpoint of it is unknown
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return table;
    }

    static String baseUrl(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host");
    }

    /** JSON into body; multipart text parts into body as strings and file parts into uploads. */
    static void readBody(HttpExchange exchange, JSONObject body, Map<String, List<Upload>> uploads) throws IOException, JSONException {
        byte[] data = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && boundary.find()) {
            parseMultipart(data, boundary.group(1), body, uploads);
        } else if (data.length > 0) {
            try {
                JSONObject posted = new JSONObject(new String(data, StandardCharsets.UTF_8));
                Request.putAll(body, posted);
            } catch (JSONException e) {
                throw new ApiException(400, "The body is not JSON");
            }
        }
    }

    private static void parseMultipart(byte[] data, String boundary, JSONObject body, Map<String, List<Upload>> uploads) throws JSONException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            int next = indexOf(data, delimiter, start);
            int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0) break;
            String headers = new String(data, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headersEnd + 4, next - 2);
            String name = find(headers, ";\\s*name=\"([^\"]*)\"");
            String fileName = find(headers, ";\\s*filename=\"([^\"]*)\"");
            if (fileName != null) {
                String contentType = find(headers, "(?i)content-type:\\s*([^\\r\\n]+)");
                uploads.computeIfAbsent(name, k -> new ArrayList<>())
                        .add(new Upload(fileName, contentType == null ? "application/octet-stream" : contentType, content));
            } else if (name != null) {
                body.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static JSONObject message(String text) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("message", text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    static void sendJson(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
