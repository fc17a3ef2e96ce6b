/*
 * Stand-in for the push provider's server (the "LanmeFen" API the push SDK in lanmefen/ and app/network/ talks to,
 * default https://api.lanmefen.jp/). A small working replacement for local runs and tests:
 * POST /c/register (stores the device, answers its endpoint uuid) and POST /c/log (records push opens), each refused
 * with 401 unless "Authorization: authkey <apiKey>" and "X-Signature" = hex HMAC-SHA256(apiSecret,
 * "POST" + path + "?" + query + body) match the configured key and secret (stubs/server/data/push.json) and the
 * nonce is new.
 */
package stubs.push;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PushProviderServer {
    private final HttpServer server;
    private final String apiKey;
    private final String apiSecret;
    /** device_id -> registered device (its last register body plus "uuid"). */
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    /** Every accepted /c/log body. */
    private final List<JsonObject> logs = new ArrayList<>();
    /** Every refused call: {path, reason}. */
    private final List<JsonObject> refused = new ArrayList<>();
    private final Set<String> nonces = new HashSet<>();

    /** Key and secret from a settings file like stubs/server/data/push.json. */
    public PushProviderServer(String host, int port, Path settings) throws IOException {
        this(host, port, setting(settings, "api_key"), setting(settings, "api_secret"));
    }

    public PushProviderServer(String host, int port, String apiKey, String apiSecret) throws IOException {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
    }

    private static String setting(Path file, String key) throws IOException {
        return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject().get(key).getAsString();
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    /** Base URL for the SDK's apiServer (ends with "/"). */
    public String baseUrl() { return "http://" + server.getAddress().getHostString() + ":" + port() + "/"; }

    /** Forgets devices, logs, refusals and nonces. */
    public synchronized void reset() {
        devices.clear();
        logs.clear();
        refused.clear();
        nonces.clear();
    }

    /** Registered devices by device_id (each with the uuid it was given). */
    public synchronized Map<String, JsonObject> devices() { return new LinkedHashMap<>(devices); }

    /** Accepted /c/log bodies. */
    public synchronized List<JsonObject> logs() { return new ArrayList<>(logs); }

    /** Refused calls: {path, reason}. */
    public synchronized List<JsonObject> refused() { return new ArrayList<>(refused); }

    private void handle(HttpExchange ex) throws IOException {
        byte[] raw = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        int status;
        JsonObject answer;
        synchronized (this) {
            String api = path.endsWith("/c/register") ? "/c/register" : path.endsWith("/c/log") ? "/c/log" : null;
            String reason = check(ex, api, query, raw);
            if (reason != null) {
                JsonObject r = new JsonObject();
                r.addProperty("path", path);
                r.addProperty("reason", reason);
                refused.add(r);
                status = reason.startsWith("unknown") ? 404 : reason.startsWith("bad") ? 400 : 401;
                answer = new JsonObject();
                answer.addProperty("error", reason);
            } else {
                JsonObject body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
                status = 200;
                answer = api.equals("/c/register") ? register(body) : log(body);
            }
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Why the call is refused, or null when it is accepted. */
    private String check(HttpExchange ex, String api, String query, byte[] raw) {
        if (api == null || !ex.getRequestMethod().equals("POST")) return "unknown path or method";
        if (!("authkey " + apiKey).equals(ex.getRequestHeaders().getFirst("Authorization"))) return "wrong api key";
        if (query == null || !query.matches("timestamp=\\d+&nonce=\\d{8}")) return "bad timestamp or nonce";
        String expected;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            mac.update(("POST" + api + "?" + query).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(raw)) sb.append(String.format("%02x", b));
            expected = sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        String given = ex.getRequestHeaders().getFirst("X-Signature");
        if (given == null || !MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), given.getBytes(StandardCharsets.UTF_8)))
            return "wrong signature";
        if (!nonces.add(query)) return "nonce already used";
        try {
            JsonObject body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            if (api.equals("/c/register") && (!body.has("device_id") || !body.has("token"))) return "bad body: device_id and token are required";
        } catch (RuntimeException e) {
            return "bad body";
        }
        return null;
    }

    private JsonObject register(JsonObject body) {
        String id = body.get("device_id").getAsString();
        JsonObject old = devices.get(id);
        String uuid = old != null ? old.get("uuid").getAsString() : UUID.randomUUID().toString();
        JsonObject device = body.deepCopy();
        device.remove("old_token");
        device.addProperty("uuid", uuid);
        devices.put(id, device);
        JsonObject answer = new JsonObject();
        answer.addProperty("uuid", uuid);
        return answer;
    }

    private JsonObject log(JsonObject body) {
        logs.add(body);
        return new JsonObject();
    }
}
