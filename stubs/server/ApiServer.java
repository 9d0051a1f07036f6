/*
 * Stand-in for the app's own API server (not served anywhere): one small in-memory HTTP JSON
 * server on 127.0.0.1 for every /web/... path in net/ApiUrls.java, the OSS object store the upload
 * token points at (PUT/GET /<bucket>/<key>, and //<key> as oss-android-sdk sends it to an IP:port endpoint), and
 * AMap's live weather /v3/weather/weatherInfo. Verify codes it issues are printed to stdout.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public class ApiServer {

    static final int OK = 1000;
    static final int NO_DATA = 205;
    static final int FAIL = 1001;
    static final int NOT_LOGGED_IN = 1002;
    static final int NOT_FOUND = 1003;
    static final int FORBIDDEN = 1004;

    /** Bucket named in the upload token; objects are then served under /oss/. */
    static final String BUCKET = "oss";

    interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** A failed call: answered with this status and message inside the usual envelope. */
    static final class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its JSON body (or form/query values) and the user it comes from. */
    static final class Call {
        final String path;
        final JsonObject body;
        final Store.User user;

        Call(String path, JsonObject body, Store.User user) {
            this.path = path;
            this.body = body;
            this.user = user;
        }

        String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        String text(String name) {
            String s = str(name);
            return s == null ? null : s.trim();
        }

        Long lng(String name) {
            String s = text(name);
            if (s == null || s.isEmpty()) {
                return null;
            }
            try {
                return Long.valueOf(s);
            } catch (NumberFormatException e) {
                return (long) Double.parseDouble(s);
            }
        }

        Integer integer(String name) {
            Long l = lng(name);
            return l == null ? null : l.intValue();
        }

        Double dbl(String name) {
            String s = text(name);
            return s == null || s.isEmpty() ? null : Double.valueOf(s);
        }

        Store.User me() throws ApiError {
            if (user == null) {
                throw new ApiError(NOT_LOGGED_IN, "Please log in first");
            }
            return user;
        }

        long need(String name) throws ApiError {
            Long l = lng(name);
            if (l == null) {
                throw new ApiError(FAIL, name + " is required");
            }
            return l;
        }

        String needText(String name) throws ApiError {
            String s = text(name);
            if (s == null || s.isEmpty()) {
                throw new ApiError(FAIL, name + " is required");
            }
            return s;
        }

        List<Long> ids(String name) {
            List<Long> list = new ArrayList<>();
            String s = str(name);
            if (s != null) {
                for (String p : s.split("[,;\\s]+")) {
                    if (!p.isEmpty()) {
                        try {
                            list.add(Long.valueOf(p));
                        } catch (NumberFormatException ignored) {
                            // a part that is no id names nothing
                        }
                    }
                }
            }
            return list;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private int port;

    public ApiServer() {
        UserApi.register(this);
        WorkApi.register(this);
        FriendApi.register(this);
        GroupApi.register(this);
        PlanApi.register(this);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts listening on 127.0.0.1; port 0 picks a free port. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        executor = Executors.newFixedThreadPool(8);
        http.setExecutor(executor);
        http.start();
        this.port = http.getAddress().getPort();
        store.objectBase = base() + "/" + BUCKET + "/";
        log("listening on " + base());
        return this.port;
    }

    /** Convenience for tests: a new server started on the given port (0 for any). */
    public static ApiServer startNew(int port) throws IOException {
        ApiServer server = new ApiServer();
        server.start(port);
        return server;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
            log("stopped");
        }
    }

    public int getPort() {
        return port;
    }

    /** http://127.0.0.1:port, the value for the app's host setting. */
    public String base() {
        return "http://127.0.0.1:" + port;
    }

    static void log(String line) {
        System.out.println("[server] " + line);
        System.out.flush();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = new ApiServer();
        server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }

    // ---- dispatch ----

    /** Requests being answered now, and when the last one began or ended (for a host waiting on it). */
    public static final java.util.concurrent.atomic.AtomicInteger ACTIVE = new java.util.concurrent.atomic.AtomicInteger();
    public static volatile long lastActivity;

    private void dispatch(HttpExchange ex) throws IOException {
        ACTIVE.incrementAndGet();
        lastActivity = System.currentTimeMillis();
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String target = ex.getRequestURI().toString();
            if (target.startsWith("//")) {
                // oss-android-sdk takes an endpoint with a port for a custom domain and sends
                // //<key> with no bucket (which URI would read as an authority)
                oss(ex, method, target.replaceFirst("\\?.*$", "").substring(2));
            } else if (path.startsWith("/web/")) {
                api(ex, path);
            } else if (path.equals("/v3/weather/weatherInfo")) {
                sendJson(ex, 200, AmapWeather.answer(query(ex.getRequestURI().getRawQuery())));
            } else if (path.startsWith("/" + BUCKET + "/")) {
                oss(ex, method, path.substring(BUCKET.length() + 2));
            } else {
                sendJson(ex, 404, envelope(NOT_FOUND, "No such path: " + path, null));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(FAIL, "Server error: " + e, null));
        } finally {
            ex.close();
            lastActivity = System.currentTimeMillis();
            ACTIVE.decrementAndGet();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Handler handler = routes.get(path);
        if (handler == null) {
            sendJson(ex, 404, envelope(NOT_FOUND, "No such path: " + path, null));
            return;
        }
        String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        JsonObject body = new JsonObject();
        if (raw.startsWith("{")) {
            body = JsonParser.parseString(raw).getAsJsonObject();
        } else if (!raw.isEmpty()) {
            body = query(raw);
        }
        JsonObject q = query(ex.getRequestURI().getRawQuery());
        for (Map.Entry<String, JsonElement> e : q.entrySet()) {
            if (!body.has(e.getKey())) {
                body.add(e.getKey(), e.getValue());
            }
        }
        JsonObject answer;
        synchronized (store) {
            Store.User user = null;
            JsonElement uid = body.get("userId");
            if (uid == null || uid.isJsonNull()) {
                String h = ex.getRequestHeaders().getFirst("userId");
                uid = h == null ? null : new JsonPrimitive(h);
            }
            if (uid != null && !uid.isJsonNull()) {
                try {
                    user = store.users.get(Long.valueOf(uid.getAsString()));
                } catch (NumberFormatException ignored) {
                    // not a user id: the call comes from nobody
                }
            }
            try {
                Object content = handler.handle(new Call(path, body, user));
                answer = content instanceof JsonObject && ((JsonObject) content).has("status")
                        ? (JsonObject) content : envelope(OK, "success", content);
            } catch (ApiError e) {
                answer = envelope(e.status, e.getMessage(), null);
            }
        }
        log(path + " -> " + answer.get("status") + " " + answer.get("message").getAsString());
        sendJson(ex, 200, answer);
    }

    static JsonObject envelope(int status, String message, Object content) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("timestamp", System.currentTimeMillis());
        o.addProperty("messageId", UUID.randomUUID().toString());
        o.add("content", content == null ? null : content instanceof JsonElement
                ? (JsonElement) content : GSON.toJsonTree(content));
        return o;
    }

    /**
     * For replies whose Response class types its content as itself: the fields go in content and,
     * the same, at the top level, so either way of reading them finds them.
     */
    static JsonObject inline(JsonObject fields) {
        JsonObject o = envelope(OK, "success", fields);
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    /** One page of BasePage.Response: list, total and pages. */
    static JsonObject page(List<? extends JsonElement> list, long total, int pages) {
        JsonObject o = new JsonObject();
        com.google.gson.JsonArray a = new com.google.gson.JsonArray();
        for (JsonElement e : list) {
            a.add(e);
        }
        o.add("list", a);
        o.addProperty("total", total);
        o.addProperty("pages", pages);
        return o;
    }

    /** Rows of a list sorted newest (highest id) first: those below lastRowId, at most rows. */
    static <T> List<T> cursor(List<T> sorted, java.util.function.ToLongFunction<T> id, Call call) {
        Long last = call.lng("lastRowId");
        Integer rows = call.integer("rows");
        int n = rows == null || rows <= 0 ? 10 : rows;
        List<T> out = new ArrayList<>();
        for (T t : sorted) {
            if (last != null && last > 0 && id.applyAsLong(t) >= last) {
                continue;
            }
            if (out.size() == n) {
                break;
            }
            out.add(t);
        }
        return out;
    }

    static int pages(int total, Call call) {
        Integer rows = call.integer("rows");
        int n = rows == null || rows <= 0 ? 10 : rows;
        return (total + n - 1) / n;
    }

    // ---- OSS ----

    private void oss(HttpExchange ex, String method, String key) throws IOException {
        key = URLDecoder.decode(key, "UTF-8");
        Store.StoredObject obj;
        if ("PUT".equals(method)) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
            boolean issued = false;
            // Only the access key id before the colon is looked up, and the token issued for it is
            // compared. The signature after the colon is never checked, whereas OSS recomputes it
            // from the request and the key secret and answers 403 on a mismatch.
            if (auth != null && auth.startsWith("OSS ") && token != null) {
                synchronized (store) {
                    issued = token.equals(store.uploadKeys.get(auth.substring(4).split(":")[0]));
                }
            }
            if (!issued) {
                sendXmlError(ex, 403, "AccessDenied", "The upload token is not one this server issued.");
                return;
            }
            // A Content-MD5 header is ignored and the body is stored as sent. OSS checks the body
            // against that header and refuses the upload when they differ.
            byte[] data = readAll(ex.getRequestBody());
            obj = new Store.StoredObject();
            obj.data = data;
            obj.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            obj.etag = md5Hex(data).toUpperCase();
            synchronized (store) {
                store.objects.put(key, obj);
            }
            log("PUT object " + key + " (" + data.length + " bytes)");
            ex.getResponseHeaders().add("ETag", "\"" + obj.etag + "\"");
            ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
            ex.getResponseHeaders().add("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(data)));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        // Every method other than PUT is served as a read. A DELETE or POST therefore returns the
        // object, or NoSuchKey, where OSS would delete the object or act on it.
        synchronized (store) {
            obj = store.objects.get(key);
        }
        if (obj == null) {
            sendXmlError(ex, 404, "NoSuchKey", "The specified key does not exist.");
            return;
        }
        // Reads carry no x-oss-hash-crc64ecma header here, unlike the PUT answer above. OSS sends
        // that header with object reads too.
        ex.getResponseHeaders().add("Content-Type", obj.contentType == null ? "application/octet-stream" : obj.contentType);
        ex.getResponseHeaders().add("ETag", "\"" + obj.etag + "\"");
        if ("HEAD".equals(method)) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        // A Range header is ignored, and the whole object is always sent with status 200. OSS
        // answers a valid range with 206 and only the bytes asked for.
        ex.sendResponseHeaders(200, obj.data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(obj.data);
        }
    }

    private static void sendXmlError(HttpExchange ex, int code, String errorCode, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + errorCode + "</Code><Message>"
                + message + "</Message><RequestId>" + UUID.randomUUID().toString().replace("-", "")
                + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        byte[] b = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/xml");
        ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    // ---- helpers ----

    /** CRC-64/ECMA-182 as OSS reports it (reflected, all ones in and out). */
    static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
            }
        }
        return ~crc;
    }

    static String md5Hex(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject query(String raw) {
        JsonObject o = new JsonObject();
        if (raw == null || raw.isEmpty()) {
            return o;
        }
        try {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                o.addProperty(k, v);
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int code, JsonObject json) throws IOException {
        byte[] b = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
