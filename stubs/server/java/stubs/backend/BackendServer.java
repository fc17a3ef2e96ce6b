/*
 * Stand-in for the app's backend server (the REST service behind AnpiApi.buildUrl,
 * "https://api.anpi-report.example/eanpi-push/rest/v1/"). A small working replacement for local runs and tests:
 * every path AnpiApi calls, answered from in-memory state loaded from stubs/server/data/backend.json.
 * Wire format: POST, JSON bodies with snake_case keys, always HTTP 200 with {"result":{"code","args","message"},...};
 * the session travels as the cookie object of the login answer and comes back in the Cookie header.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;

public class BackendServer {
    /** Path prefix of every API path (as in the app's default base URL). */
    public static final String PREFIX = "/eanpi-push/rest/v1/";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE = 10;

    private final Path dataFile;
    private final HttpServer server;
    private final Map<String, BiFunction<JsonObject, JsonObject, JsonObject>> sessionPaths = new HashMap<>();
    /** Cookie value -> account. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Every call received: {path, cookie, body}. */
    private final List<JsonObject> requests = new ArrayList<>();
    private JsonObject state;
    private int counter;

    /** An E code answer. */
    static final class ApiError extends RuntimeException {
        final String code;
        ApiError(String code, String message) { super(message); this.code = code; }
    }

    public BackendServer(String host, int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        registerPaths();
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    /** Base URL the app uses (ends with "/"). */
    public String baseUrl() { return "http://" + server.getAddress().getHostString() + ":" + port() + PREFIX; }

    /** Reloads the starting data and forgets sessions and calls. */
    public synchronized void reset() {
        try {
            state = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataFile, e);
        }
        sessions.clear();
        requests.clear();
        counter = 0;
    }

    /** The live state (the data file's tree as changed by the calls). */
    public synchronized JsonObject state() { return state; }

    /** Copies of the calls received so far: {path, cookie, body}. */
    public synchronized List<JsonObject> requests() { return new ArrayList<>(requests); }

    /** Ends every session: later session calls get E005. */
    public synchronized void dropSessions() { sessions.clear(); }

    /** The account with this company code and user id, or null. */
    public synchronized JsonObject account(String companyCode, String userId) {
        for (JsonElement e : state.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (s(a, "company_code").equals(companyCode) && s(a, "user_cd_alas").equals(userId)) return a;
        }
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/page/")) {
                out = ("<html><body><h1>" + path.substring(6) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path.replaceFirst("^/", "");
                JsonObject req = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                out = GSON.toJson(dispatch(name, req, ex.getRequestHeaders().getFirst("Cookie"))).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            out = GSON.toJson(result("E999", "Server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JsonObject dispatch(String name, JsonObject req, String cookieHeader) {
        JsonObject call = new JsonObject();
        call.addProperty("path", name);
        call.addProperty("cookie", cookieHeader);
        call.add("body", req);
        requests.add(call);
        try {
            if (name.equals("user/login")) return login(req);
            if (name.equals("common/verup")) return verup(req);
            BiFunction<JsonObject, JsonObject, JsonObject> h = sessionPaths.get(name);
            if (h == null) throw new ApiError("E404", "Unknown path: " + name);
            JsonObject account = sessions.get(cookieValue(cookieHeader));
            if (account == null) throw new ApiError("E005", "Your session has expired. Please log in again.");
            JsonObject res = h.apply(account, req);
            if (!res.has("result")) res.add("result", result("I001", "").get("result"));
            return res;
        } catch (ApiError e) {
            return result(e.code, e.getMessage());
        }
    }

    private String cookieValue(String header) {
        if (header == null) return null;
        String name = s(state, "cookie_name");
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject result(String code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.add("args", new JsonArray());
        r.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("result", r);
        return o;
    }

    private static String now() { return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()); }

    private JsonArray arr(String key) {
        if (!state.has(key)) state.add(key, new JsonArray());
        return state.getAsJsonArray(key);
    }

    private static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    /** A list read from a request (not added when absent). */
    private static JsonArray list(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject obj(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    private static JsonObject find(JsonArray list, String... keyValues) {
        for (JsonElement e : list) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) match &= s(o, keyValues[i]).equals(keyValues[i + 1]);
            if (match) return o;
        }
        return null;
    }

    private JsonObject company(JsonObject account) {
        return find(arr("companies"), "company_code", s(account, "company_code"));
    }

    private JsonObject disaster(JsonObject account, String code) {
        JsonObject d = find(arr("disasters"), "company_code", s(account, "company_code"), "disaster_code", code);
        if (d == null) throw new ApiError("E020", "The disaster " + code + " was not found.");
        return d;
    }

    private boolean isTarget(JsonObject account, JsonObject disaster) {
        return arr(disaster, "targets").contains(account.get("user_cd_alas"));
    }

    /** The account's latest report for a disaster, or null. */
    private JsonObject lastReport(JsonObject account, String disasterCode) {
        JsonObject last = null;
        for (JsonElement e : arr("reports")) {
            JsonObject r = e.getAsJsonObject();
            if (s(r, "company_code").equals(s(account, "company_code")) && s(r, "user_cd_alas").equals(s(account, "user_cd_alas"))
                    && s(r, "disaster_code").equals(disasterCode)) last = r;
        }
        return last;
    }

    private String answerDiv(JsonObject account, JsonObject disaster) {
        if (!isTarget(account, disaster)) return null;
        return lastReport(account, s(disaster, "disaster_code")) == null ? "00" : "01";
    }

    /** Rows after sequence_no (1-based positions in the given order), at most PAGE of them. */
    private static JsonArray page(List<JsonObject> rows, String sequenceNo) {
        int after;
        try { after = Integer.parseInt(sequenceNo); } catch (NumberFormatException e) { after = 0; }
        JsonArray out = new JsonArray();
        for (int i = after; i < rows.size() && out.size() < PAGE; i++) {
            rows.get(i).addProperty("sequence_no", String.valueOf(i + 1));
            out.add(rows.get(i));
        }
        return out;
    }

    private String absolute(String url) {
        return url.startsWith("/") ? "http://" + server.getAddress().getHostString() + ":" + port() + url : url;
    }

    private JsonObject prefecture(String areaCd) {
        return find(state.getAsJsonObject("common").getAsJsonArray("prefecture_list"), "area_cd", areaCd);
    }

    // ---------------------------------------------------------------- login and version

    private JsonObject login(JsonObject req) {
        JsonObject account = null;
        String qr1 = s(req, "qrkey1"), qr2 = s(req, "qrkey2");
        if (!qr1.isEmpty() || !qr2.isEmpty()) {
            for (JsonElement e : arr("accounts")) {
                String[] keys = qrKeys(e.getAsJsonObject());
                if (keys[0].equals(qr1) && keys[1].equals(qr2)) account = e.getAsJsonObject();
            }
            if (account == null) throw new ApiError("E004", "This account is no longer valid. Please log in again.");
        } else {
            String company = s(req, "company_code"), user = s(req, "user_cd_alas"), password = s(req, "password");
            JsonObject group = find(arr("groups"), "group_code", company);
            if (group != null) {
                JsonArray list = new JsonArray();
                for (JsonElement c : group.getAsJsonArray("company_codes")) {
                    JsonObject a = account(c.getAsString(), user);
                    if (a != null && s(a, "password").equals(password)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("company_code", c.getAsString());
                        item.addProperty("company_name", s(company(a), "company_name"));
                        list.add(item);
                    }
                }
                if (list.size() == 0) throw new ApiError("E002", "The company code, user ID or password is wrong.");
                JsonObject res = result("I001", "");
                res.add("company_list", list);
                return res;
            }
            account = account(company, user);
            if (account == null || !s(account, "password").equals(password))
                throw new ApiError("E002", "The company code, user ID or password is wrong.");
        }
        String[] keys = qrKeys(account);
        account.addProperty("qrkey1", keys[0]);
        account.addProperty("qrkey2", keys[1]);
        String cookie = UUID.randomUUID().toString().replace("-", "");
        sessions.put(cookie, account);
        JsonObject company = company(account);

        JsonObject res = result("I001", "");
        JsonObject c = new JsonObject();
        c.addProperty(s(state, "cookie_name"), cookie);
        res.add("cookie", c);
        res.addProperty("registrant_certification_flg", "1");
        res.add("option_list", company.get("option_list"));
        res.add("srvc_list", account.get("srvc_list"));
        res.addProperty("ekak_cstmr_cd", s(company, "ekak_cstmr_cd"));
        res.addProperty("company_name", s(company, "company_name"));
        res.addProperty("user_name", s(account, "user_name"));
        res.addProperty("qrkey1", s(account, "qrkey1"));
        res.addProperty("qrkey2", s(account, "qrkey2"));
        res.addProperty("use_report_date_flg", s(company, "use_report_date_flg"));
        res.addProperty("saigai_hnb_flg", "0");
        for (Map.Entry<String, JsonElement> f : obj(account, "flags").entrySet()) res.add(f.getKey(), f.getValue());
        for (String k : new String[] {"init_pswd_ctrl_flg", "init_pswd_flg", "expired_pswd_flg", "tran_pswd_gmn_flg", "tran_pswd_gmn_msg"})
            res.addProperty(k, s(account, k));
        return res;
    }

    /**
     * The account's QR keys: those stored, else the ones its first login issues. Derived from company code and user id,
     * so keys issued before a restart or reset() are still accepted.
     */
    private static String[] qrKeys(JsonObject account) {
        if (!s(account, "qrkey1").isEmpty()) return new String[] {s(account, "qrkey1"), s(account, "qrkey2")};
        String seed = s(account, "company_code") + "/" + s(account, "user_cd_alas");
        return new String[] {"QK1-" + UUID.nameUUIDFromBytes((seed + "/1").getBytes(StandardCharsets.UTF_8)),
                "QK2-" + UUID.nameUUIDFromBytes((seed + "/2").getBytes(StandardCharsets.UTF_8))};
    }

    private static int[] version(String v) {
        String[] p = v.split("\\.");
        int[] n = new int[3];
        for (int i = 0; i < 3 && i < p.length; i++) {
            try { n[i] = Integer.parseInt(p[i].replaceAll("\\D.*", "")); } catch (NumberFormatException e) { n[i] = 0; }
        }
        return n;
    }

    private static boolean older(String a, String b) {
        int[] x = version(a), y = version(b);
        for (int i = 0; i < 3; i++) if (x[i] != y[i]) return x[i] < y[i];
        return false;
    }

    private JsonObject verup(JsonObject req) {
        JsonObject v = obj(state, "version");
        String app = s(req, "app_ver");
        JsonArray list = new JsonArray();
        String div = app.isEmpty() ? "" : older(app, s(v, "min_app_ver")) ? "1" : older(app, s(v, "latest_app_ver")) ? "2" : "";
        if (!div.isEmpty()) {
            JsonObject m = new JsonObject();
            m.addProperty("update_div", div);
            m.addProperty("store_url", s(v, "store_url"));
            m.addProperty("update_message", div.equals("1")
                    ? "Please update the app to version " + s(v, "latest_app_ver") + " to continue."
                    : "Version " + s(v, "latest_app_ver") + " is available.");
            m.addProperty("os_version", s(v, "min_os_version"));
            list.add(m);
        }
        if (!s(v, "min_os_version").isEmpty() && !div.equals("1")) {
            JsonObject m = new JsonObject();
            m.addProperty("update_div", "3");
            m.addProperty("store_url", "");
            m.addProperty("update_message", "This app will need Android API level " + s(v, "min_os_version") + " or later.");
            m.addProperty("os_version", s(v, "min_os_version"));
            list.add(m);
        }
        JsonObject res = result("I001", "");
        res.add("message_list", list);
        return res;
    }

    // ---------------------------------------------------------------- session paths

    private void registerPaths() {
        // ---- devices
        sessionPaths.put("user/endpoint", (a, req) -> {
            JsonObject device = device(s(req, "device_id"));
            if (!s(req, "device_token").isEmpty()) device.addProperty("device_token", s(req, "device_token"));
            if (s(req, "del_flg").equals("1")) device.add("accounts", new JsonArray());
            JsonArray accounts = arr(device, "accounts");
            if (!accounts.contains(key(a))) accounts.add(key(a));
            return new JsonObject();
        });
        sessionPaths.put("user/delendpoint", (a, req) -> {
            arr(device(s(req, "device_id")), "accounts").remove(key(a));
            return new JsonObject();
        });
        sessionPaths.put("push/stoprepeatpush", (a, req) -> {
            JsonObject device = device(s(req, "device_id"));
            device.addProperty("repeat_stopped_at", now());
            return new JsonObject();
        });
        sessionPaths.put("push/setpushinf", (a, req) -> {
            JsonObject device = device(s(req, "device_id"));
            for (String k : new String[] {"push_sound_inf", "notice_interval", "silent_mode_notice_flg"})
                if (req.has(k)) device.add(k, req.get(k));
            return new JsonObject();
        });

        // ---- settings, authentication, password
        sessionPaths.put("user/getsettings", (a, req) -> with("anpiapp_relogin_flg", s(a, "anpiapp_relogin_flg")));
        sessionPaths.put("user/modifysettings", (a, req) -> {
            String flg = s(req, "anpiapp_relogin_flg");
            if (!flg.equals("0") && !flg.equals("1")) throw new ApiError("E010", "The setting value is invalid.");
            a.addProperty("anpiapp_relogin_flg", flg);
            return with("anpiapp_relogin_flg", flg);
        });
        sessionPaths.put("user/authenticate", (a, req) -> {
            if (!s(req, "company_code").equals(s(a, "company_code")) || !s(req, "user_cd_alas").equals(s(a, "user_cd_alas"))
                    || !s(req, "password").equals(s(a, "password")))
                throw new ApiError("E002", "The company code, user ID or password is wrong.");
            return new JsonObject();
        });
        sessionPaths.put("user/changepassword", this::changePassword);

        // ---- disasters and reports
        sessionPaths.put("eanpi/report/disasters", this::disasters);
        sessionPaths.put("eanpi/report/retrieve", this::retrieve);
        sessionPaths.put("eanpi/report/register", this::register);
        sessionPaths.put("eanpi/report/register/comment", (a, req) -> {
            JsonObject r = report(a, req);
            r.addProperty("comment", s(req, "comment"));
            return reported(r, "Your comment was received.");
        });
        sessionPaths.put("eanpi/report/register/position", (a, req) -> {
            JsonObject r = report(a, req);
            JsonObject p = new JsonObject();
            for (String k : new String[] {"latitude", "longitude", "gps_position_div"}) p.addProperty(k, s(req, k));
            try {
                Double.parseDouble(s(req, "latitude"));
                Double.parseDouble(s(req, "longitude"));
            } catch (NumberFormatException e) {
                throw new ApiError("E024", "The position could not be read.");
            }
            p.addProperty("date", now());
            arr(r, "positions").add(p);
            return reported(r, "Your position was received.");
        });
        sessionPaths.put("eanpi/report/getunreported", (a, req) -> {
            JsonArray list = new JsonArray();
            for (String menu : new String[] {"01", "02", "03"}) {
                boolean open = false;
                for (JsonElement e : arr("disasters")) {
                    JsonObject d = e.getAsJsonObject();
                    open |= s(d, "company_code").equals(s(a, "company_code")) && s(d, "menu_kbn").equals(menu)
                            && !s(d, "knky_sansh_flg").equals("1") && "00".equals(answerDiv(a, d));
                }
                JsonObject m = new JsonObject();
                m.addProperty("menu_kbn", menu);
                m.addProperty("mi_outo_flg", open ? "1" : "0");
                list.add(m);
            }
            return with("mi_outo_list", list);
        });
        sessionPaths.put("eanpi/report/getAddReport", (a, req) -> {
            JsonObject d = disaster(a, s(req, "disaster_code"));
            JsonArray list = contacts(d);
            obj(a, "contacts_read").addProperty(s(d, "disaster_code"), list.size());
            return with("add_report_info_list", list);
        });
        sessionPaths.put("eanpi/report/registerAddReport", (a, req) -> {
            JsonObject d = disaster(a, s(req, "disaster_code"));
            if (s(req, "message").isBlank()) throw new ApiError("E010", "Please enter a message.");
            JsonObject c = new JsonObject();
            c.addProperty("company_code", s(d, "company_code"));
            c.addProperty("disaster_code", s(d, "disaster_code"));
            c.addProperty("sosn_name", s(a, "user_name"));
            c.addProperty("sosn_user", s(a, "user_cd_alas"));
            c.addProperty("sosn_date_time", s(req, "sosn_date_time").isEmpty() ? now() : s(req, "sosn_date_time"));
            c.addProperty("message", s(req, "message"));
            arr("direct_contacts").add(c);
            JsonArray list = contacts(d);
            obj(a, "contacts_read").addProperty(s(d, "disaster_code"), list.size());
            return with("add_report_info_list", list);
        });
        sessionPaths.put("eanpi/report/retrieve/disaster-history", (a, req) -> {
            JsonArray mails = arr(disaster(a, s(req, "disaster_code")), "mails");
            if (mails.size() == 0) throw new ApiError("I012", "There is no mail history for this disaster.");
            return with("disaster_info_list", mails.deepCopy());
        });
        sessionPaths.put("eanpi/kosyu/selectsji", (a, req) -> {
            JsonObject d = disaster(a, s(req, "disaster_code"));
            if (!d.has("instructions")) throw new ApiError("E021", "There is no instruction for this disaster.");
            JsonObject i = d.getAsJsonObject("instructions");
            JsonObject res = with("disaster_name", s(d, "disaster_name"));
            res.addProperty("siji_msg", s(i, "siji_msg"));
            res.addProperty("url", s(i, "url").isEmpty() ? "" : absolute(s(i, "url")));
            res.addProperty("mail_subject", s(d, "mail_subject"));
            return res;
        });
        sessionPaths.put("eanpi/kosyu/search", this::searchBases);

        // ---- pushes
        sessionPaths.put("common/push-control", this::pushControl);
        sessionPaths.put("common/getmgrlist", (a, req) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : list(req, "user_cd_alas_list")) {
                if (!e.isJsonObject()) continue;
                JsonObject given = e.getAsJsonObject();
                for (JsonElement m : arr("accounts")) {
                    String[] keys = qrKeys(m.getAsJsonObject());
                    if (m.getAsJsonObject().get("manager").getAsBoolean() && keys[0].equals(s(given, "qrkey1"))
                            && keys[1].equals(s(given, "qrkey2"))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("qrkey1", keys[0]);
                        item.addProperty("qrkey2", keys[1]);
                        list.add(item);
                    }
                }
            }
            return with("mgr_info_list", list);
        });
        sessionPaths.put("common/geturl", (a, req) -> {
            String url = s(obj(company(a), "function_urls"), s(req, "function_div"));
            if (!url.isEmpty()) url = absolute(url) + (s(req, "disaster_code").isEmpty() ? "" : "?disaster_code=" + s(req, "disaster_code"));
            return with("url", url);
        });

        // ---- notices and disaster information
        sessionPaths.put("user/getmessagelist", (a, req) -> {
            JsonArray list = new JsonArray();
            for (String kbn : new String[] {"1", "0", "2"}) {
                List<JsonObject> rows = notices(a, kbn);
                JsonArray info = new JsonArray();
                for (JsonObject n : rows) {
                    JsonObject i = new JsonObject();
                    for (String k : new String[] {"message_id", "message_title", "hyji_from_dt"}) i.addProperty(k, s(n, k));
                    info.add(i);
                }
                JsonObject m = new JsonObject();
                m.addProperty("message_kbn", kbn);
                m.addProperty("message_cnt", String.valueOf(rows.size()));
                m.add("message_info", info);
                list.add(m);
            }
            JsonObject res = with("message_list", list);
            JsonObject family = obj(state, "familymail");
            res.addProperty("familymail_invalid_flg", s(family, "familymail_invalid_flg"));
            res.addProperty("familymail_unsubscribe_flg", s(family, "familymail_unsubscribe_flg"));
            return res;
        });
        sessionPaths.put("user/getmessage", (a, req) -> {
            JsonObject n = find(arr("notices"), "company_code", s(a, "company_code"), "message_kbn", s(req, "message_kbn"),
                    "message_id", s(req, "message_id"));
            if (n == null) throw new ApiError("E022", "The notice was not found.");
            JsonObject res = with("message_title", s(n, "message_title"));
            res.addProperty("message", s(n, "message"));
            res.addProperty("hyji_from_dt", s(n, "hyji_from_dt"));
            return res;
        });
        sessionPaths.put("info/getDisastersHistory", (a, req) -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : arr("disaster_infos"))
                if (s(e.getAsJsonObject(), "sinf_cd").equals(s(req, "sinf_cd"))) rows.add(e.getAsJsonObject().deepCopy());
            rows.sort(Comparator.comparing((JsonObject o) -> s(o, "disaster_date_time")).reversed());
            for (JsonObject o : rows) {
                o.remove("disaster_info");
                o.remove("equak_inf_flg");
            }
            JsonArray page = page(rows, s(req, "sequence_no"));
            if (rows.isEmpty()) throw new ApiError("I003", "There is no disaster information.");
            return with("disaster_list", page);
        });
        sessionPaths.put("info/getDisasterInfo", (a, req) -> {
            JsonObject i = find(arr("disaster_infos"), "ml_knr_no", s(req, "ml_knr_no"));
            if (i == null) throw new ApiError("E023", "The disaster information was not found.");
            JsonObject res = with("oub_date_time", s(i, "disaster_date_time"));
            for (String k : new String[] {"disaster_name", "disaster_info", "equak_inf_flg"}) res.addProperty(k, s(i, k));
            return res;
        });

        sessionPaths.put("info/getSindUrl", (a, req) -> {
            JsonObject i = find(arr("disaster_infos"), "ml_knr_no", s(req, "ml_knr_no"));
            if (i == null) throw new ApiError("E023", "The disaster information was not found.");
            return with("equak_inf_url", s(i, "equak_inf_flg").equals("1") ? absolute("/page/earthquake/" + s(i, "ml_knr_no")) : "");
        });

        // ---- registrant
        sessionPaths.put("user/getmyself", this::getMyself);
        sessionPaths.put("user/modifymyself", this::modifyMyself);
        sessionPaths.put("user/getmailkey", (a, req) -> {
            String key = "MK" + Integer.toHexString((key(a) + "/" + s(req, "sequence_no")).hashCode()).toUpperCase();
            obj(a, "mail_keys").addProperty(key, s(req, "sequence_no"));
            JsonObject res = with("mail_key_cd", key);
            res.addProperty("send_mail_address", "entry-" + s(a, "company_code").toLowerCase() + "@anpi.example");
            return res;
        });
        sessionPaths.put("user/sendtestmail", (a, req) -> {
            JsonObject me = obj(a, "myself");
            List<String> to = new ArrayList<>();
            for (JsonElement e : arr(me, "mail_list")) to.add(s(e.getAsJsonObject(), "rnrksk_no"));
            if (to.isEmpty()) throw new ApiError("E011", "No mail address is registered.");
            String kind = s(req, "mail_kbn").equals("02") ? "The safety report URL" : "A test mail";
            JsonObject mail = new JsonObject();
            mail.addProperty("mail_kbn", s(req, "mail_kbn"));
            mail.addProperty("to", String.join(", ", to));
            mail.addProperty("date", now());
            arr(a, "sent_mails").add(mail);
            return with("output_msg", kind + " was sent to " + String.join(", ", to) + ".");
        });
        sessionPaths.put("user/getdetailsmyself", this::getDetails);
        sessionPaths.put("user/modifydetailsmyself", this::modifyDetails);
        sessionPaths.put("user/getareamyself", (a, req) -> {
            String kbn = s(req, "setting_kbn");
            JsonObject areas = a.has("areas") ? a.getAsJsonObject("areas") : state.getAsJsonObject("common").getAsJsonObject("areas");
            if (!areas.has(kbn)) throw new ApiError("E010", "The setting kind " + kbn + " is unknown.");
            return with("target_list_tiiki", areas.get(kbn).deepCopy());
        });
        sessionPaths.put("user/getuserskill", this::getSkill);
        sessionPaths.put("user/registeruserskill", this::registerSkill);
        sessionPaths.put("user/connectline", (a, req) -> {
            JsonObject line = obj(a, "line");
            if (s(req, "connect_flg").equals("1")) {
                if (s(req, "line_uid").isEmpty()) throw new ApiError("E010", "The LINE user could not be identified.");
                line.addProperty("line_uid", s(req, "line_uid"));
                if (s(line, "first_connect_dt").isEmpty()) line.addProperty("first_connect_dt", now());
            }
            return with("first_connect_dt", s(line, "first_connect_dt"));
        });
        sessionPaths.put("user/disconnectline", (a, req) -> {
            JsonObject line = obj(a, "line");
            line.addProperty("line_uid", "");
            line.addProperty("first_connect_dt", "");
            return new JsonObject();
        });
    }

    private static JsonObject with(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value == null ? JsonNull.INSTANCE : GSON.toJsonTree(value));
        return o;
    }

    /** "company/user" as a JSON value (for contains/remove on arrays). */
    private static JsonPrimitive key(JsonObject account) {
        return new JsonPrimitive(s(account, "company_code") + "/" + s(account, "user_cd_alas"));
    }

    private JsonObject device(String deviceId) {
        if (deviceId.isEmpty()) throw new ApiError("E010", "The device ID is missing.");
        JsonObject d = find(arr("devices"), "device_id", deviceId);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("device_id", deviceId);
            d.addProperty("push_sound_inf", "00");
            d.addProperty("notice_interval", 0);
            d.addProperty("silent_mode_notice_flg", 0);
            d.add("accounts", new JsonArray());
            arr("devices").add(d);
        }
        return d;
    }

    private JsonObject changePassword(JsonObject a, JsonObject req) {
        JsonObject company = company(a);
        String kbn = s(company, "pswd_mj_kbn");
        if (s(req, "change_pswd_flg").equals("1")) {
            if (!s(req, "pswd").equals(s(a, "password"))) throw new ApiError("E012", "The current password is wrong.");
            String next = s(req, "new_pswd");
            if (!next.equals(s(req, "new_pswd_confirm"))) throw new ApiError("E013", "The new passwords do not match.");
            if (next.equals(s(a, "password"))) throw new ApiError("E014", "The new password must differ from the current one.");
            JsonObject rule = obj(obj(state, "password_rules"), kbn);
            if (!next.matches(s(rule, "pattern").isEmpty() ? ".+" : s(rule, "pattern")))
                throw new ApiError("E015", s(rule, "message").isEmpty() ? "The new password does not meet the rule." : s(rule, "message"));
            a.addProperty("password", next);
            for (String k : new String[] {"init_pswd_ctrl_flg", "init_pswd_flg", "expired_pswd_flg", "tran_pswd_gmn_flg"}) a.addProperty(k, "0");
            a.addProperty("tran_pswd_gmn_msg", "");
        }
        JsonObject res = with("pswd_mj_kbn", kbn);
        res.addProperty("init_pswd_flg", s(a, "init_pswd_flg"));
        return res;
    }

    private JsonObject disasters(JsonObject a, JsonObject req) {
        boolean all = s(req, "all_flg").equals("1");
        String knky = s(req, "knky_sansh_flg").isEmpty() ? "0" : s(req, "knky_sansh_flg");
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : arr("disasters")) sorted.add(e.getAsJsonObject());
        sorted.sort(Comparator.comparing((JsonObject o) -> s(o, "date")).reversed());
        for (JsonObject d : sorted) {
            if (!s(d, "company_code").equals(s(a, "company_code")) || !s(d, "menu_kbn").equals(s(req, "menu_kbn"))
                    || !(s(d, "knky_sansh_flg").isEmpty() ? "0" : s(d, "knky_sansh_flg")).equals(knky)) continue;
            if (!all && !isTarget(a, d)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("disaster_code", s(d, "disaster_code"));
            row.addProperty("disaster_name", s(d, "disaster_name"));
            row.addProperty("answer_div", answerDiv(a, d));
            JsonObject last = lastReport(a, s(d, "disaster_code"));
            row.addProperty("reply_date_time", last == null ? "" : s(last, "reported_date"));
            row.addProperty("knky_sansh_sybt", s(d, "knky_sansh_sybt"));
            rows.add(row);
        }
        if (rows.isEmpty()) throw new ApiError("I003", all ? "There is no disaster." : "There is no disaster for you.");
        JsonObject res = with("disaster_list", page(rows, s(req, "sequence_no")));
        res.addProperty("hkok_display_flg", "1");
        return res;
    }

    private JsonObject retrieve(JsonObject a, JsonObject req) {
        JsonObject d = disaster(a, s(req, "disaster_code"));
        JsonObject last = lastReport(a, s(d, "disaster_code"));
        String orgCd = s(req, "org_cd").isEmpty() && last != null ? s(last, "org_cd") : s(req, "org_cd");
        JsonObject form = obj(obj(state, "report_forms"), s(d, "form"));

        JsonObject res = result("I001", "");
        if (d.has("needs_base") && d.get("needs_base").getAsBoolean()) {
            JsonObject base = find(arr(company(a), "bases"), "org_cd", orgCd);
            if (base == null) res = result("I007", "Please choose your gathering place first.");
            else obj(a, "chosen_bases").addProperty(s(d, "disaster_code"), orgCd);
            res.addProperty("org_name", base == null ? "" : s(base, "org_name"));
        } else {
            res.addProperty("org_name", "");
        }
        res.addProperty("disaster_code", s(d, "disaster_code"));
        res.addProperty("disaster_name", s(d, "disaster_name"));
        res.addProperty("answer_div", answerDiv(a, d));
        res.addProperty("mail_subject", s(d, "mail_subject"));
        res.addProperty("disaster_detail", s(d, "disaster_detail"));
        res.addProperty("reported_date", last == null ? "" : s(last, "reported_date"));
        res.addProperty("comment", last == null ? "" : s(last, "comment"));
        for (String k : new String[] {"anpi_gps_flg", "separate_flg", "comment_display_flg", "notice_rrki_display_flg",
                "add_report_display_flg", "report_minute_interval", "position_icon_display_flg"})
            res.addProperty(k, s(d, k));
        int others = 0;
        for (JsonElement e : contacts(d)) if (!s(e.getAsJsonObject(), "sosn_name").equals(s(a, "user_name"))) others++;
        JsonElement read = obj(a, "contacts_read").get(s(d, "disaster_code"));
        res.addProperty("new_arrival_display_flg", others > 0 && (read == null || read.getAsInt() < contacts(d).size()) ? "1" : "0");
        res.add("mes_list", arr(form, "mes_list").deepCopy());
        JsonArray items = arr(form, "report_item_list").deepCopy();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject answer = last == null ? null : find(arr(last, "report_item_list"), "report_item_code", s(item, "report_item_code"));
            item.addProperty("select_choice_code", s(answer, "select_choice_code"));
            item.addProperty("report_date", s(answer, "report_date"));
        }
        res.add("report_item_list", items);
        return res;
    }

    private JsonObject register(JsonObject a, JsonObject req) {
        JsonObject d = disaster(a, s(req, "disaster_code"));
        if (!isTarget(a, d)) throw new ApiError("E030", "You are not a target of this disaster.");
        JsonObject form = obj(obj(state, "report_forms"), s(d, "form"));
        JsonArray answers = new JsonArray();
        for (JsonElement e : arr(form, "report_item_list")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject given = find(list(req, "report_item_list"), "report_item_code", s(item, "report_item_code"));
            String choice = s(given, "select_choice_code");
            if (choice.isEmpty() && s(item, "required_flg").equals("1"))
                throw new ApiError("E031", "Please answer \"" + s(item, "report_item_name") + "\".");
            JsonObject chosen = choice.isEmpty() ? null : find(arr(item, "report_choice_list"), "report_choice_code", choice);
            if (!choice.isEmpty() && chosen == null)
                throw new ApiError("E032", "The answer to \"" + s(item, "report_item_name") + "\" is not one of its choices.");
            if (s(company(a), "use_report_date_flg").equals("1") && s(chosen, "report_date_flg").equals("1")
                    && !s(given, "report_date").matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}"))
                throw new ApiError("E035", "Please enter the date and time for \"" + s(chosen, "report_choice_name") + "\".");
            JsonObject answer = new JsonObject();
            answer.addProperty("report_item_code", s(item, "report_item_code"));
            answer.addProperty("select_choice_code", choice);
            answer.addProperty("report_date", s(given, "report_date"));
            answers.add(answer);
        }
        String orgCd = s(req, "org_cd").isEmpty() ? s(obj(a, "chosen_bases"), s(d, "disaster_code")) : s(req, "org_cd");
        if (d.has("needs_base") && d.get("needs_base").getAsBoolean() && find(arr(company(a), "bases"), "org_cd", orgCd) == null)
            throw new ApiError("E033", "Please choose your gathering place.");
        JsonObject r = new JsonObject();
        r.addProperty("company_code", s(a, "company_code"));
        r.addProperty("user_cd_alas", s(a, "user_cd_alas"));
        r.addProperty("disaster_code", s(d, "disaster_code"));
        r.addProperty("rrki_lbl", "R" + String.format("%04d", ++counter));
        r.addProperty("reported_date", now());
        r.addProperty("org_cd", orgCd);
        JsonObject previous = lastReport(a, s(d, "disaster_code"));
        r.addProperty("comment", req.has("comment") ? s(req, "comment") : s(previous, "comment"));
        r.add("report_item_list", answers);
        r.add("positions", new JsonArray());
        arr("reports").add(r);
        return reported(r, "Your report was received at " + s(r, "reported_date") + ".");
    }

    private JsonObject report(JsonObject a, JsonObject req) {
        JsonObject r = find(arr("reports"), "company_code", s(a, "company_code"), "user_cd_alas", s(a, "user_cd_alas"),
                "rrki_lbl", s(req, "rrki_lbl"));
        if (r == null || (!s(req, "disaster_code").isEmpty() && !s(r, "disaster_code").equals(s(req, "disaster_code"))))
            throw new ApiError("E034", "The report was not found. Please send your report first.");
        return r;
    }

    private static JsonObject reported(JsonObject report, String message) {
        JsonObject res = with("reported_message", message);
        res.addProperty("rrki_lbl", s(report, "rrki_lbl"));
        return res;
    }

    /** Direct contacts of a disaster, newest first, in wire form. */
    private JsonArray contacts(JsonObject d) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : arr("direct_contacts")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "company_code").equals(s(d, "company_code")) && s(c, "disaster_code").equals(s(d, "disaster_code"))) {
                JsonObject row = new JsonObject();
                for (String k : new String[] {"sosn_name", "sosn_date_time", "message"}) row.addProperty(k, s(c, k));
                rows.add(0, row);
            }
        }
        JsonArray out = new JsonArray();
        rows.forEach(out::add);
        return out;
    }

    private JsonObject searchBases(JsonObject a, JsonObject req) {
        disaster(a, s(req, "disaster_code"));
        JsonArray bases = arr(company(a), "bases");
        JsonArray found = new JsonArray();
        JsonArray levels = new JsonArray();
        if (s(req, "kytn_kaiso_judge_flg").equals("1")) {
            // Children of org_cd ("" = top level): those with children go to the hierarchy, the rest are places.
            for (JsonElement e : bases) {
                JsonObject b = e.getAsJsonObject();
                if (!s(b, "parent_cd").equals(s(req, "org_cd"))) continue;
                if (find(bases, "parent_cd", s(b, "org_cd")) != null) {
                    JsonObject l = new JsonObject();
                    for (String k : new String[] {"org_cd", "org_name", "sequence_no"}) l.addProperty(k, s(b, k));
                    levels.add(l);
                } else {
                    found.add(place(b));
                }
            }
        } else {
            String name = s(req, "org_name").toLowerCase(), alias = s(req, "org_nm_alias").toLowerCase();
            for (JsonElement e : bases) {
                JsonObject b = e.getAsJsonObject();
                if (find(bases, "parent_cd", s(b, "org_cd")) != null) continue;
                if (!s(req, "org_cd").isEmpty() && !within(bases, b, s(req, "org_cd"))) continue;
                if (!name.isEmpty() && !s(b, "org_name").toLowerCase().contains(name)) continue;
                if (!alias.isEmpty() && !s(b, "org_nm_alias").toLowerCase().contains(alias)) continue;
                found.add(place(b));
            }
        }
        JsonObject res = with("sansh_sisetu_list", found);
        res.add("kytn_kaiso_list", levels);
        return res;
    }

    /** Whether the base is orgCd itself or lies below it. */
    private static boolean within(JsonArray bases, JsonObject base, String orgCd) {
        for (JsonObject b = base; b != null; b = s(b, "parent_cd").isEmpty() ? null : find(bases, "org_cd", s(b, "parent_cd")))
            if (s(b, "org_cd").equals(orgCd)) return true;
        return false;
    }

    private static JsonObject place(JsonObject base) {
        JsonObject p = new JsonObject();
        for (String k : new String[] {"org_cd", "org_nm_alias", "org_name"}) p.addProperty(k, s(base, k));
        return p;
    }

    private JsonObject pushControl(JsonObject a, JsonObject req) {
        JsonObject notice = find(arr("push_notices"), "company_code", s(a, "company_code"), "notice_id", s(req, "notice_id"));
        if (notice == null) {
            for (JsonElement e : arr("push_notices")) {
                JsonObject n = e.getAsJsonObject();
                if (s(n, "company_code").equals(s(a, "company_code")) && s(n, "disaster_code").equals(s(req, "disaster_code"))
                        && (s(req, "notice_kbn").isEmpty() || s(n, "notice_kbn").equals(s(req, "notice_kbn")))) notice = n;
            }
        }
        if (notice == null) throw new ApiError("E040", "The notice was not found.");
        if (notice.has("managers_only") && notice.get("managers_only").getAsBoolean() && !a.get("manager").getAsBoolean())
            throw new ApiError("E041", "This notice is for managers only.");
        JsonArray opened = arr(notice, "opened_by");
        if (!opened.contains(key(a))) opened.add(key(a));

        JsonObject res = with("url", s(notice, "url").isEmpty() ? "" : absolute(s(notice, "url")));
        res.addProperty("notice_msg", s(notice, "notice_msg"));
        JsonObject d = find(arr("disasters"), "company_code", s(a, "company_code"), "disaster_code", s(notice, "disaster_code"));
        JsonArray services = new JsonArray();
        if (d != null) {
            res.addProperty("knky_sansh_sybt", s(d, "knky_sansh_sybt"));
            if (s(notice, "notice_msg").isEmpty() && s(notice, "notice_kbn").equals("04")) {
                // Disaster detail for managers: the reporting state of the disaster's targets.
                List<String> missing = new ArrayList<>();
                JsonArray targets = arr(d, "targets");
                for (JsonElement t : targets) {
                    JsonObject target = account(s(d, "company_code"), t.getAsString());
                    if (target != null && lastReport(target, s(d, "disaster_code")) == null) missing.add(s(target, "user_name"));
                }
                int done = targets.size() - missing.size();
                res.addProperty("notice_msg", s(d, "disaster_name") + ": " + done + " of " + targets.size() + " reported ("
                        + (targets.size() == 0 ? 100 : done * 100 / targets.size()) + "%)."
                        + (missing.isEmpty() ? "" : " Not reported: " + String.join(", ", missing) + "."));
            }
            // The service the disaster belongs to, kept only if the account has it.
            String srvc = s(d, "menu_kbn").equals("01") ? "S20" : s(d, "menu_kbn").equals("02") ? "S53" : "S65";
            String[] options = s(d, "knky_sansh_flg").equals("1") ? new String[] {"E70", "E87"} : new String[] {"HA01"};
            JsonObject own = find(arr(a, "srvc_list"), "srvc_cd", srvc);
            if (own != null) {
                JsonArray optn = new JsonArray();
                for (String o : options) if (arr(own, "optn_list").contains(new JsonPrimitive(o))) optn.add(o);
                if (optn.size() > 0) {
                    JsonObject sv = new JsonObject();
                    sv.addProperty("srvc_cd", srvc);
                    sv.add("optn_list", optn);
                    services.add(sv);
                }
            }
        }
        res.add("srvc_list", services);
        return res;
    }

    private List<JsonObject> notices(JsonObject a, String kbn) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : arr("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (s(n, "company_code").equals(s(a, "company_code")) && s(n, "message_kbn").equals(kbn)) rows.add(n);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, "hyji_from_dt")).reversed());
        return rows;
    }

    private static final String[] MYSELF_ARRAYS = {"btrip_list", "usr_moyri_org_list", "mail_list", "oya_mail_list", "tel_list",
            "oya_tel_list", "sms_tel_list"};

    private JsonObject getMyself(JsonObject a, JsonObject req) {
        JsonObject company = company(a);
        JsonObject common = state.getAsJsonObject("common");
        JsonObject res = new JsonObject();
        res.addProperty("gmn_mes", s(req, "gmn_kbn").equals("1") ? "Please keep your contact information up to date." : "");
        res.addProperty("usr_cd_alas", s(a, "user_cd_alas"));
        res.addProperty("usr_cd_ivr_alas", s(a, "usr_cd_ivr_alas"));
        for (String k : new String[] {"locale_label_value_bean_list", "prefecture_list", "time_list", "all_moyri_org_list"})
            res.add(k, common.get(k).deepCopy());
        res.add("btrip_prefecture_list", common.get("prefecture_list").deepCopy());
        for (String k : new String[] {"customer_set", "hissu_flg_list", "kyak_list"}) res.add(k, company.get(k).deepCopy());
        for (String k : new String[] {"privcy_msg", "btrip_tork_max", "moyri_org_tork_max", "ml_max_cnt"}) res.addProperty(k, s(company, k));
        for (String k : new String[] {"modify_attention_display_flg", "show_mko_msg_flg", "show_unsubscribe_msg_flg",
                "blank_mail_link_display_flg", "mail_misiyo_flg", "oya_mail_misiyo_flg", "tel_nasi_flg", "oya_tel_nasi_flg",
                "ketai_nasi_flg", "ketai_misiyo_flg", "oya_ketai_nasi_flg", "oya_ketai_misiyo_flg"})
            res.addProperty(k, "0");
        res.addProperty("shukko_kenm_doui_msg", "");
        for (String k : MYSELF_ARRAYS) res.add(k, new JsonArray());
        for (Map.Entry<String, JsonElement> e : obj(a, "myself").entrySet()) res.add(e.getKey(), e.getValue().deepCopy());
        // The nearest-base list has a slot (with its label) for each base the company allows.
        JsonArray bases = res.getAsJsonArray("usr_moyri_org_list");
        for (int i = bases.size(); i < Integer.parseInt(s(company, "moyri_org_tork_max")); i++) {
            JsonObject slot = new JsonObject();
            slot.addProperty("kyten_kbn_code", String.valueOf(i + 1));
            slot.addProperty("kyten_kbn_nm", "Nearest base " + (i + 1));
            bases.add(slot);
        }
        res.addProperty("dmn_nm", s(prefecture(s(res, "dmn_cd")), "area_nm"));
        res.addProperty("kinm_dmn_nm", s(prefecture(s(res, "kinm_dmn_cd")), "area_nm"));
        return res;
    }

    private JsonObject modifyMyself(JsonObject a, JsonObject req) {
        // Stored as user/getmyself answers: contact rows without an address or number dropped, the
        // rest labelled by kind with their order number, and each nearest base named.
        for (String k : new String[] {"mail_list", "oya_mail_list", "tel_list", "oya_tel_list", "sms_tel_list"})
            if (req.has(k) && req.get(k).isJsonArray()) req.add(k, contactRows(req.getAsJsonArray(k), k));
        for (JsonElement e : list(req, "usr_moyri_org_list")) {
            if (!e.isJsonObject()) continue;
            JsonObject base = find(arr(company(a), "bases"), "org_cd", s(e.getAsJsonObject(), "org_cd"));
            e.getAsJsonObject().addProperty("org_nm_aff", s(base, "org_name"));
        }
        JsonObject required = obj(company(a), "hissu_flg_list");
        if (s(required, "dmn_tork_flg").equals("1") && s(req, "dmn_cd").isEmpty()) throw new ApiError("E050", "Please choose your home area.");
        if (s(required, "kinm_dmn_tork_flg").equals("1") && s(req, "kinm_dmn_cd").isEmpty()) throw new ApiError("E051", "Please choose your work area.");
        if (s(required, "ml_tork_flg").equals("1") && list(req.has("mail_list") ? req : obj(a, "myself"), "mail_list").size() == 0 && !s(req, "mail_misiyo_flg").equals("1"))
            throw new ApiError("E052", "Please register at least one mail address.");
        if (s(required, "tel_tork_flg").equals("1") && list(req.has("tel_list") ? req : obj(a, "myself"), "tel_list").size() == 0 && !s(req, "tel_nasi_flg").equals("1"))
            throw new ApiError("E053", "Please register at least one phone number.");
        JsonObject me = obj(a, "myself");
        Set<String> before = addresses(arr(me, "mail_list"));
        for (Map.Entry<String, JsonElement> e : req.entrySet()) me.add(e.getKey(), e.getValue().deepCopy());
        Set<String> added = addresses(arr(me, "mail_list"));
        added.removeAll(before);
        return with("mail_test", added.isEmpty() ? "" : "New mail addresses were registered: " + String.join(", ", added)
                + ". Send a test mail?");
    }

    /** Mail rows are labelled by kind alone (the app numbers them); phone rows also carry their number. */
    private static JsonArray contactRows(JsonArray sent, String kind) {
        int next = 1;
        for (JsonElement e : sent)
            if (e.isJsonObject() && !s(e.getAsJsonObject(), "seq_no").isEmpty())
                next = Math.max(next, Integer.parseInt(s(e.getAsJsonObject(), "seq_no")) + 1);
        JsonArray rows = new JsonArray();
        for (JsonElement e : sent) {
            if (!e.isJsonObject() || s(e.getAsJsonObject(), "rnrksk_no").isEmpty()) continue;
            JsonObject row = e.getAsJsonObject();
            if (s(row, "seq_no").isEmpty()) row.addProperty("seq_no", String.valueOf(next++));
            row.addProperty("rnrksk_kbn_nm", kind.contains("mail") ? "Mail" : (kind.startsWith("sms") ? "SMS " : "Phone ") + s(row, "seq_no"));
            rows.add(row);
        }
        return rows;
    }

    private static Set<String> addresses(JsonArray list) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonElement e : list) out.add(s(e.getAsJsonObject(), "rnrksk_no"));
        return out;
    }

    private JsonObject getDetails(JsonObject a, JsonObject req) {
        JsonObject company = company(a);
        JsonObject common = state.getAsJsonObject("common");
        JsonObject det = obj(a, "details");
        JsonObject me = obj(a, "myself");
        JsonObject res = new JsonObject();
        res.addProperty("usr_nm", s(me, "usr_nm"));
        if (me.has("usr_nm_kn")) res.addProperty("usr_nm_kn", s(me, "usr_nm_kn"));
        for (String k : new String[] {"post", "dmn_cd", "jysy1", "jysy2", "jysy3", "birthday", "sex", "bld_type", "near_trpt", "memo"})
            res.addProperty(k, s(det, k));
        res.add("prefecture_list", common.get("prefecture_list").deepCopy());
        res.add("sex_label_value_bean_list", common.get("sex_label_value_bean_list").deepCopy());
        res.add("blood_type_label_value_bean_list", common.get("blood_type_label_value_bean_list").deepCopy());
        res.addProperty("dmn_nm", s(prefecture(s(det, "dmn_cd")), "area_nm"));
        res.addProperty("sex_nm", s(find(common.getAsJsonArray("sex_label_value_bean_list"), "sex", s(det, "sex")), "sex_nm"));
        res.addProperty("bld_type_nm", s(find(common.getAsJsonArray("blood_type_label_value_bean_list"), "bld_type", s(det, "bld_type")), "bld_type_nm"));
        String b = s(det, "birthday");
        res.addProperty("birthday_fmt_w", b.length() == 8 ? b.substring(0, 4) + "/" + b.substring(4, 6) + "/" + b.substring(6) : b);
        res.add("hissu_flg_list", obj(company, "detail_hissu_flg_list").deepCopy());
        return res;
    }

    private JsonObject modifyDetails(JsonObject a, JsonObject req) {
        JsonObject required = obj(company(a), "detail_hissu_flg_list");
        String[][] checks = {{"post_tork_flg", "zip_code", "postal code"}, {"dmn_tork_flg", "dmn_cd", "area"},
                {"jysy1_tork_flg", "jysy1", "address"}, {"birthday_tork_flg", "birthday", "birthday"},
                {"sbetu_tork_flg", "sex", "sex"}, {"bld_type_tork_flg", "bld_type", "blood type"}};
        for (String[] c : checks)
            if (s(required, c[0]).equals("1") && s(req, c[1]).isEmpty()) throw new ApiError("E054", "Please enter your " + c[2] + ".");
        String birthday = s(req, "birthday").replace("/", "");
        if (!birthday.isEmpty() && !birthday.matches("\\d{8}")) throw new ApiError("E055", "The birthday is not a date.");
        JsonObject det = obj(a, "details");
        for (Map.Entry<String, JsonElement> e : req.entrySet())
            det.add(e.getKey().equals("zip_code") ? "post" : e.getKey(), e.getValue().deepCopy());
        det.addProperty("birthday", birthday);
        return new JsonObject();
    }

    private JsonObject sheet(JsonObject a, String code) {
        JsonArray sheets = arr(company(a), "skill_sheets");
        if (sheets.size() == 0) throw new ApiError("E060", "No skill sheet is set up.");
        JsonObject sheet = code.isEmpty() ? sheets.get(0).getAsJsonObject() : find(sheets, "skil_sht_cd", code);
        if (sheet == null) throw new ApiError("E061", "The skill sheet " + code + " was not found.");
        return sheet;
    }

    private JsonObject getSkill(JsonObject a, JsonObject req) {
        JsonObject sheet = sheet(a, s(req, "skil_sht_cd"));
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(company(a), "skill_sheets")) {
            JsonObject sh = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("skil_sht_cd", s(sh, "skil_sht_cd"));
            item.addProperty("skil_sht_nm", s(sh, "skil_sht_nm"));
            item.addProperty("skil_sht_select_flg", sh == sheet ? "1" : "0");
            list.add(item);
        }
        JsonObject saved = obj(obj(a, "skills"), s(sheet, "skil_sht_cd"));
        JsonObject res = with("skil_sht_list", list);
        res.add("skil_info_list", (saved.has("skil_info_list") ? saved : sheet).get("skil_info_list").deepCopy());
        res.addProperty("usr_id", s(a, "user_cd_alas"));
        res.addProperty("usr_nm", s(a, "user_name"));
        res.addProperty("upd_usr_id", s(saved, "upd_usr_id"));
        res.addProperty("upd_usr_nm", s(saved, "upd_usr_nm"));
        res.addProperty("upd_dt", s(saved, "upd_dt"));
        return res;
    }

    private JsonObject registerSkill(JsonObject a, JsonObject req) {
        JsonObject sheet = sheet(a, s(req, "skil_sht_cd"));
        JsonObject saved = obj(obj(a, "skills"), s(sheet, "skil_sht_cd"));
        JsonArray items = (saved.has("skil_info_list") ? saved : sheet).getAsJsonArray("skil_info_list").deepCopy();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject given = find(list(req, "skil_info_list"), "skil_kmok_no", s(item, "skil_kmok_no"));
            if (given == null || !s(item, "edit_flg").equals("1")) continue;
            if (given.has("skil_kmok_ans")) item.addProperty("skil_kmok_ans", s(given, "skil_kmok_ans"));
            for (JsonElement o : arr(item, "skil_kmok_ans_list")) {
                JsonObject option = o.getAsJsonObject();
                JsonObject chosen = find(list(given, "skil_kmok_ans_list"), "skil_kmok_ans_no", s(option, "skil_kmok_ans_no"));
                if (chosen != null) option.addProperty("skil_kmok_ans_select_flg", s(chosen, "skil_kmok_ans_select_flg"));
            }
        }
        saved.add("skil_info_list", items);
        saved.addProperty("upd_usr_id", s(a, "user_cd_alas"));
        saved.addProperty("upd_usr_nm", s(a, "user_name"));
        saved.addProperty("upd_dt", now());
        return new JsonObject();
    }
}
