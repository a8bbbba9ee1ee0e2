// Stand-in for the app's backend (a server that can't be had here): serves every path of the
// app's NetUrl under /liveapi/ as form POSTs, computing each answer from the state it keeps in
// memory, seeded from seed.json. SMS and picture codes are printed on the console. It also runs
// the RTMP receiver that live rooms push to (RtmpReceiver).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Server {
    static final Gson GSON = new Gson();
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

    final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    final JsonObject cities;
    final JsonObject version;
    final Map<String, String> sessions = new ConcurrentHashMap<>();      // token -> user id
    final Map<String, String> imageCodes = new ConcurrentHashMap<>();    // mobile -> md5 of the picture code
    final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();    // mobile -> {code, expiry}
    final Map<String, String[]> loginCodes = new ConcurrentHashMap<>();  // mobile -> {code, expiry}
    final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    final Path uploads;
    final int rtmpPort;
    final RtmpReceiver rtmp = new RtmpReceiver();
    final Random random = new Random();
    int nextId = 20000;

    Server(JsonObject seed, Path uploads, int rtmpPort) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                e.getValue().getAsJsonArray().forEach(x -> rows.add(x.getAsJsonObject()));
                tables.put(e.getKey(), rows);
            }
        }
        cities = seed.getAsJsonObject("cities");
        version = seed.getAsJsonObject("version");
        this.uploads = uploads;
        this.rtmpPort = rtmpPort;
        Routes.register(this);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("port", 8080);
        int rtmpPort = Integer.getInteger("rtmpPort", 1935);
        JsonObject seed;
        try (InputStream in = Server.class.getResourceAsStream("/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Path uploads = Files.createTempDirectory("uploads");
        Server server = new Server(seed, uploads, rtmpPort);
        server.rtmp.start(rtmpPort);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/liveapi/", server::handle);
        http.start();
        System.out.println("Server stand-in listening on http://127.0.0.1:" + port + "/liveapi/");
    }

    // ---------------------------------------------------------------- HTTP

    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String token;
        String base;
        String setCookie;

        String get(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? null : v;
        }
    }

    /** A refusal: a non-zero status and a message. */
    static class Refusal extends RuntimeException {
        final int status;
        final JsonObject data;

        Refusal(int status, String message, JsonObject data) {
            super(message);
            this.status = status;
            this.data = data;
        }
    }

    static Refusal refuse(String message) {
        return new Refusal(1, message, null);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/liveapi/".length());
            if (path.startsWith("media/") || path.startsWith("upload/")) {
                serveFile(ex, path);
                return;
            }
            if (path.startsWith("rtmp/")) {
                // what the RTMP receiver got for a stream
                JsonObject stream = rtmp.stream(path.substring("rtmp/".length()));
                send(ex, stream == null ? 404 : 200, "application/json;charset=UTF-8",
                        (stream == null ? "{}" : stream.toString()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req();
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/liveapi/";
            r.token = ex.getRequestHeaders().getFirst("token");
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if ((r.token == null || r.token.isEmpty()) && cookie != null && cookie.contains("JSESSIONID=")) {
                r.token = cookie.replaceAll(".*JSESSIONID=([^;]*).*", "$1");
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(r, body, type.replaceAll(".*boundary=", ""));
            } else {
                parseForm(r.params, new String(body, StandardCharsets.UTF_8));
                parseForm(r.params, ex.getRequestURI().getRawQuery());
            }
            JsonObject answer;
            Function<Req, JsonObject> route = routes.get(path);
            if (route == null) {
                answer = envelope(404, "没有这个接口: " + path);
            } else {
                try {
                    synchronized (this) {
                        answer = route.apply(r);
                    }
                } catch (Refusal e) {
                    answer = envelope(e.status, e.getMessage());
                    if (e.data != null) {
                        answer.add("data", e.data);
                    }
                }
            }
            if (r.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
            }
            System.out.println("POST " + path + " " + r.params.keySet() + " -> " + answer.get("status"));
            send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("upload/")) {
            Path file = uploads.resolve(name);
            if (!name.contains("..") && Files.exists(file)) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } else if (path.startsWith("media/audio/") || path.startsWith("media/video/")) {
            // a video is served as its sound track: a player plays it and shows no picture
            send(ex, 200, "audio/wav", Media.wav(name.hashCode()));
        } else {
            send(ex, 200, "image/png", Media.png(name));
        }
    }

    static void parseForm(Map<String, String> params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
    }

    static void parseMultipart(Req r, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                r.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                r.fileNames.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject envelope(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = envelope(0, "成功");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JsonObject find(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject row : table(table)) {
            if (row.has(field) && value.equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    List<JsonObject> where(String table, String field, String value) {
        return table(table).stream().filter(row -> value != null && value.equals(str(row, field)))
                .collect(Collectors.toList());
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String need(Req r, String key, String label) {
        String v = r.get(key);
        if (v == null) {
            throw refuse("请填写" + label);
        }
        return v;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int intParam(Req r, String key, int def) {
        try {
            return r.get(key) == null ? def : Integer.parseInt(r.get(key));
        } catch (NumberFormatException e) {
            throw refuse("参数错误: " + key);
        }
    }

    static List<JsonObject> page(List<JsonObject> rows, Req r) {
        int pageNumber = Math.max(1, intParam(r, "pageNumber", 1));
        int pageSize = Math.max(1, intParam(r, "pageSize", 1000));
        int from = Math.min(rows.size(), (pageNumber - 1) * pageSize);
        return rows.subList(from, Math.min(rows.size(), from + pageSize));
    }

    /** The user a request acts for: its userId, else the one its token or cookie names. */
    JsonObject user(Req r) {
        String id = r.get("userId");
        if (id == null && r.token != null) {
            id = sessions.get(r.token);
        }
        JsonObject u = find("users", "id", id);
        if (u == null) {
            throw new Refusal(401, "请先登录", null);
        }
        return u;
    }

    JsonObject optionalUser(Req r) {
        try {
            return user(r);
        } catch (Refusal e) {
            return null;
        }
    }

    /** A user as the app sees it: no login password, absolute image URL. */
    JsonObject userView(JsonObject u, Req r) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.remove("bindings");
        v.remove("chatPassword");
        v.addProperty("absImgPath", abs(r, str(u, "imgPath")));
        return v;
    }

    static String abs(Req r, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path;
        }
        return r.base + path;
    }

    /** Makes a code, keeps it for a while and prints it: the stand-in for the SMS gateway. */
    String sendCode(Map<String, String[]> codes, String mobile, String what) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFETIME_MS)});
        log("SMS to " + mobile + " (" + what + "): " + code);
        return code;
    }

    /** Prints a line, and appends it to the file -DcodeLog names, where tests read the codes. */
    static synchronized void log(String line) {
        System.out.println(line);
        String file = System.getProperty("codeLog");
        if (file != null) {
            try {
                Files.writeString(Path.of(file), line + "\n", StandardCharsets.UTF_8,
                        java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
            } catch (IOException e) {
                System.out.println("codeLog: " + e);
            }
        }
    }

    void checkCode(Map<String, String[]> codes, String mobile, String code) {
        String[] kept = codes.get(mobile);
        if (kept == null || Long.parseLong(kept[1]) < System.currentTimeMillis()) {
            throw refuse("验证码已过期，请重新获取");
        }
        if (!kept[0].equals(code)) {
            throw refuse("验证码错误");
        }
        codes.remove(mobile);
    }

    /** Logs a user in: a session token, the cookie, and the answer the app's UserResponse reads. */
    JsonObject loginAnswer(JsonObject u, Req r) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, str(u, "id"));
        r.setCookie = "JSESSIONID=" + token + "; Path=/liveapi";
        return ok(obj("user", userView(u, r), "token", token, "ticketValue", md5(token + str(u, "id")), "easemob", chatAccount(u)));
    }

    /** The user's chat account: the phone number, with a password made for it once. */
    static JsonObject chatAccount(JsonObject u) {
        if (!u.has("chatPassword")) {
            u.addProperty("chatPassword", UUID.randomUUID().toString().replace("-", ""));
        }
        return obj("account", str(u, "mobile"), "password", str(u, "chatPassword"));
    }
}
