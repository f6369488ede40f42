/*
 * Stand-in server (stubs/server): replaces the app's real backend, which can't be had - the auth server
 * (/haip-auth-server/), the business API (/haip-biz/, also reached as /biz/), the shop API (/api/front/), the update,
 * analytics, exception, upload and cdn hosts. One program on the JDK's HTTP server: 127.0.0.1:443 (TLS) and :80
 * (plain), routing by path whatever the host; data from seed.json (Store), replies as HttpRequest.parseResponseJson
 * reads them: {"code":1000,"message":...,"data":...}; the OAuth token reply is the bare token object.
 * Alone (as root, for the ports):
 *   java -cp target/test-classes:<gson.jar> stubserver.StubServer [keystore.p12]
 * (keystore PKCS12, password changeit, alias server; default: system property test.tls.keystore, else
 * target/test-tls/server.p12; data folder: system property stub.dir, else stubs/server).
 */
package stubserver;

import static stubserver.Store.n;
import static stubserver.Store.s;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** A handler's failure: HTTP status, body code and message. */
    static final class Fail extends RuntimeException {
        final int http, code;

        Fail(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    /** A reply sent as it is, not wrapped in {code, message, data} (the OAuth token endpoint); no body: already sent. */
    record Raw(int http, JsonObject body) {}

    record Part(String name, String filename, byte[] data) {}

    /** One request: its parameters from query, form, JSON body or multipart fields, its files and its user. */
    static final class Req {
        final JsonObject p = new JsonObject();
        final List<Part> files = new ArrayList<>();
        HttpExchange ex;
        JsonObject user;
        String msg = "操作成功";

        String s(String k) {
            return Store.s(p, k);
        }

        long n(String k) {
            return Store.n(p, k);
        }
    }

    interface Route {
        Object run(Req r) throws Exception;
    }

    static final String A = "/haip-auth-server/", B = "/haip-biz/";
    static final String CLIENT = "Basic " + Base64.getEncoder().encodeToString("your-client-id:your-client-secret".getBytes());
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Every write stays in this Store's memory and is gone when the process ends, whereas the real
     * backend keeps its data in a database.
     */
    public final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();

    public StubServer(Store store) {
        this.store = store;
        routes();
    }

    public static void main(String[] args) throws Exception {
        String ks = args.length > 0 ? args[0] : System.getProperty("test.tls.keystore", "target/test-tls/server.p12");
        StubServer s = new StubServer(new Store(Path.of(System.getProperty("stub.dir", "stubs/server"))));
        s.start(tls(ks), 443, 80);
    }

    /** The server's TLS context; createSSLEngine() builds the TLS tables now (before Robolectric adds Conscrypt). */
    public static SSLContext tls(String keystore) throws Exception {
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(keystore))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        ctx.createSSLEngine();
        return ctx;
    }

    public void start(SSLContext ctx, int tlsPort, int plainPort) throws IOException {
        // One handler thread for both ports, so requests touch the store one at a time.
        ExecutorService one = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", plainPort), 0);
        for (HttpServer srv : List.of(https, http)) {
            srv.createContext("/", this::handle);
            srv.setExecutor(one);
            srv.start();
        }
        System.out.println("[stub-server] https://127.0.0.1:" + tlsPort + "  http://127.0.0.1:" + plainPort);
        for (String line : Files.readAllLines(store.dir.resolve("hosts")))
            if (!line.isBlank() && !line.startsWith("#")) System.out.println("[stub-server] host " + line.trim());
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/biz/")) path = B + path.substring(5);
            Req r = new Req();
            r.ex = ex;
            params(r, ex.getRequestURI().getRawQuery(), ex.getRequestBody().readAllBytes(),
                    ex.getRequestHeaders().getFirst("Content-Type"));
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && !auth.startsWith("Basic ")) {
                String uid = store.tokens.get(auth.replaceFirst("(?i)^bearer\\s*", "").trim());
                r.user = uid == null ? null : store.find("users", "userId", uid);
                if (r.user == null) throw new Fail(401, 3000, "登录已失效，请重新登录");
            }
            Route route = routes.get(path);
            if (route == null) {
                String name = path.equals("/") ? "index.html" : path.substring(1);
                file(ex, name);
                return;
            }
            Object data = route.run(r);
            if (data instanceof Raw raw) {
                if (raw.body() != null) json(ex, raw.http(), raw.body());
                return;
            }
            json(ex, 200, obj("code", 1000, "message", r.msg, "data", data));
        } catch (Fail f) {
            json(ex, f.http, obj("code", f.code, "message", f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, obj("code", 5000, "message", "服务器错误: " + e));
        }
    }

    private static void params(Req r, String query, byte[] body, String type) {
        form(r.p, query);
        if (type != null && type.startsWith("multipart/")) {
            for (Part part : multipart(body, type.replaceAll("(?s).*boundary=\"?([^\";]+).*", "$1"))) {
                if (part.filename() != null) r.files.add(part);
                else r.p.addProperty(part.name(), new String(part.data(), StandardCharsets.UTF_8));
            }
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
                r.p.add(e.getKey(), e.getValue());
        } else {
            form(r.p, text);
        }
    }

    private static void form(JsonObject into, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) into.addProperty(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static List<Part> multipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int i = indexOf(body, delim, 0);
        while (i >= 0 && i + delim.length + 1 < body.length && body[i + delim.length] != '-') {
            int start = i + delim.length + 2, next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            parts.add(new Part(attr(head, "name"), attr(head, "filename"), Arrays.copyOfRange(body, headEnd + 4, next - 2)));
            i = next;
        }
        return parts;
    }

    private static String attr(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json;charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Files on the cdn hosts: uploads first, then the placeholders in files/ (a page name may omit ".html"). */
    private void file(HttpExchange ex, String path) throws IOException {
        byte[] data = store.files.get(path);
        Path root = store.dir.resolve("files").normalize();
        for (String name : List.of(path, path + ".html")) {
            Path f = root.resolve(name).normalize();
            if (data == null && f.startsWith(root) && Files.isRegularFile(f)) data = Files.readAllBytes(f);
        }
        if (data == null) throw new Fail(404, 404, "没有这个文件: " + path);
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        send(ex, 200, switch (ext) {
            case "png" -> "image/png";
            case "jpg", "jpeg" -> "image/jpeg";
            case "pdf" -> "application/pdf";
            case "apk" -> "application/vnd.android.package-archive";
            case "mp4" -> "video/mp4";
            case "html" -> "text/html;charset=utf-8";
            default -> path.contains(".") ? "application/octet-stream" : "text/html;charset=utf-8";
        }, data);
    }

    // ---------------------------------------------------------------- helpers

    private void on(String path, Route r) {
        routes.put(path, r);
    }

    /** A JSON object from pairs of name, value. */
    static JsonObject obj(Object... nameValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < nameValues.length; i += 2) o.add((String) nameValues[i], GSON.toJsonTree(nameValues[i + 1]));
        return o;
    }

    static Fail err(String message) {
        return new Fail(200, 1001, message);
    }

    /** The signed-in user; a request without a token is refused as the real server does. */
    static JsonObject user(Req r) {
        if (r.user == null) throw new Fail(401, 3000, "Full authentication is required to access this resource");
        return r.user;
    }

    static long uid(Req r) {
        return n(user(r), "userId");
    }

    private JsonObject must(String coll, String idField, String id, String what) {
        JsonObject o = store.find(coll, idField, id);
        if (o == null) throw err(what + "不存在");
        return o;
    }

    private JsonObject student(Req r) {
        return store.find("students", "userId", uid(r));
    }

    private JsonObject myStudent(Req r) {
        JsonObject st = student(r);
        if (st == null) throw err("未绑定学籍");
        return st;
    }

    private static void copy(JsonObject from, JsonObject to, String... except) {
        for (Map.Entry<String, JsonElement> e : from.entrySet())
            if (!Arrays.asList(except).contains(e.getKey())) to.add(e.getKey(), e.getValue());
    }

    /**
     * The PageInfo of the rows matching the request's filter parameters (a comma list matches any of its values; a
     * ...Name parameter matches a part of the name), paged by pageNum / pageSize (pageSize 0 = all).
     */
    static JsonObject page(Req r, List<JsonObject> rows, String... keys) {
        List<JsonObject> hit = new ArrayList<>();
        for (JsonObject o : rows) {
            boolean ok = true;
            for (String k : keys) {
                String want = r.s(k), have = s(o, k);
                if (!want.isEmpty()) ok &= k.endsWith("Name") ? have.contains(want) : Arrays.asList(want.split(",")).contains(have);
            }
            if (ok) hit.add(o);
        }
        int total = hit.size(), size = (int) r.n("pageSize"), num = size <= 0 ? 1 : (int) Math.max(1, r.n("pageNum"));
        if (size <= 0) size = total;
        JsonArray content = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(total, num * size); i++) content.add(hit.get(i));
        return obj("pageNo", num, "pageSize", size, "totalPages", size == 0 ? 1 : (total + size - 1) / size,
                "totalCount", total, "content", content);
    }

    private String sendCode(Req r, boolean forNewPhone) {
        String m = r.s("mobile");
        if (!m.matches("1\\d{10}")) throw err("请输入正确的手机号");
        boolean known = store.find("users", "mobile", m) != null;
        if (forNewPhone && known) throw err("该手机号已注册");
        if (!forNewPhone && !known) throw err("该手机号未注册");
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        store.smsCodes.put(m, code);
        // The code is printed to standard output instead of reaching the phone as an SMS, as it
        // does from the real server.
        System.out.println("[stub-server] SMS code for " + m + ": " + code);
        r.msg = "验证码已发送";
        return "";
    }

    /** Checks the phone's SMS code once: a right code is used up. */
    private boolean codeOk(String mobile, String code) {
        return !code.isEmpty() && store.smsCodes.remove(mobile, code);
    }

    private void checkCode(String mobile, String code) {
        if (!codeOk(mobile, code)) throw err("验证码错误或已失效");
    }

    private static Raw oauthError(int http, String error, String description) {
        return new Raw(http, obj("error", error, "error_description", description));
    }

    private Object token(Req r) {
        if (!CLIENT.equals(r.ex.getRequestHeaders().getFirst("Authorization")))
            return oauthError(401, "unauthorized", "客户端认证失败");
        JsonObject u;
        switch (r.s("grant_type")) {
            case "password" -> {
                u = store.find("users", "username", r.s("username"), "password", r.s("password"));
                if (u == null) u = store.find("users", "mobile", r.s("username"), "password", r.s("password"));
                if (u == null) return oauthError(400, "invalid_grant", "用户名或密码错误");
            }
            case "mobile" -> {
                if (!codeOk(r.s("mobile"), r.s("mobileCode"))) return oauthError(400, "invalid_grant", "验证码错误或已失效");
                u = store.find("users", "mobile", r.s("mobile"));
                if (u == null) return oauthError(400, "invalid_grant", "该手机号未注册");
            }
            default -> {
                return oauthError(400, "unsupported_grant_type", "不支持的登录方式");
            }
        }
        String token = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
        store.tokens.put(token, s(u, "userId"));
        // expires_in is only reported: a token here stays valid until delToken, account removal or
        // a restart, while an OAuth server stops accepting it once that lifetime ends; the refresh
        // token is not stored, and token() answers any refresh_token grant with
        // unsupported_grant_type.
        return new Raw(200, obj("access_token", token, "token_type", "bearer", "refresh_token", Long.toHexString(rnd.nextLong()),
                "expires_in", 43199, "scope", r.s("scope")));
    }

    private void logout(String userId) {
        store.tokens.values().removeIf(userId::equals);
    }

    // ---------------------------------------------------------------- courses and learning

    private JsonObject myCourse(long uid, Object courseId) {
        return store.find("myCourses", "userId", uid, "courseId", courseId);
    }

    private JsonObject log(long uid, Object videoId) {
        return store.find("videoLogs", "userId", uid, "courseVideoId", videoId);
    }

    /** A course as one user sees it: follow flag, the user's scores, status and progress from the video logs. */
    private JsonObject courseView(JsonObject c, JsonObject user) {
        JsonObject v = c.deepCopy();
        long uid = user == null ? -1 : n(user, "userId");
        String cid = s(c, "courseId");
        v.addProperty("isFocus", store.find("follows", "userId", uid, "courseId", cid) == null ? 0 : 1);
        JsonObject my = myCourse(uid, cid);
        if (my != null) copy(my, v, "userId", "courseId", "finish_time");
        int done = 0;
        long sum = 0;
        List<JsonObject> videos = store.where("courseVideos", "courseId", cid);
        for (JsonObject video : videos) {
            JsonObject l = log(uid, s(video, "courseVideoId"));
            if (l == null) continue;
            sum += n(l, "currentTime");
            if (n(l, "viewRatio") >= 100) done++;
        }
        v.add("progressData", obj("finish_time", n(my, "finish_time"), "finish_count", done, "total_count", videos.size(), "sum_time", sum));
        v.addProperty("status", n(my, "finish_time") > 0 ? "1" : "0");
        return v;
    }

    private List<JsonObject> myCourses(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject my : store.where("myCourses", "userId", uid(r)))
            out.add(courseView(must("courses", "courseId", s(my, "courseId"), "课程"), r.user));
        return out;
    }

    private List<JsonObject> studyLogs(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.where("studyLogs", "userId", uid(r))) if (n(o, "watchTime") > 0) out.add(o);
        return out;
    }

    private Object videoLogInsert(Req r) {
        long uid = uid(r), now = System.currentTimeMillis();
        JsonObject video = must("courseVideos", "courseVideoId", r.s("courseVideoId"), "视频");
        JsonObject l = log(uid, s(video, "courseVideoId"));
        if (l == null) l = store.insert("videoLogs", "logId", obj("userId", uid, "courseVideoId", n(video, "courseVideoId"), "courseId", n(video, "courseId")));
        long cur = r.n("currentTime"), total = r.n("totalTime");
        l.addProperty("lastCurrentTime", n(l, "currentTime"));
        l.addProperty("currentTime", cur);
        l.addProperty("totalTime", total);
        l.addProperty("viewRatio", Math.max(n(l, "viewRatio"), total > 0 ? Math.min(100, cur * 100 / total) : 0));
        l.addProperty("updateTime", now);
        String today = LocalDate.now().toString();
        JsonObject day = store.find("studyLogs", "userId", uid, "stateDate", today);
        if (day == null) store.array("studyLogs").add(day = obj("userId", uid, "stateDate", today));
        day.addProperty("watchTime", n(day, "watchTime") + r.n("watchTime"));
        // The course is finished once every video has been watched to the end.
        JsonObject my = myCourse(uid, s(video, "courseId"));
        if (my != null && n(my, "finish_time") == 0) {
            boolean all = true;
            for (JsonObject v : store.where("courseVideos", "courseId", s(video, "courseId")))
                all &= n(log(uid, s(v, "courseVideoId")), "viewRatio") >= 100;
            if (all) my.addProperty("finish_time", now);
        }
        return "";
    }

    private Object situation(Req r) {
        List<JsonObject> logs = studyLogs(r);
        Map<String, Long> byDay = new HashMap<>();
        long total = 0;
        for (JsonObject o : logs) {
            byDay.put(s(o, "stateDate"), n(o, "watchTime"));
            total += n(o, "watchTime");
        }
        int finished = 0, bx = 0, bxDone = 0, xxDone = 0;
        for (JsonObject c : myCourses(r)) {
            boolean done = n(c.getAsJsonObject("progressData"), "finish_time") > 0;
            long type = n(c, "courseType");
            finished += done ? 1 : 0;
            bx += type == 1 ? 1 : 0;
            bxDone += type == 1 && done ? 1 : 0;
            xxDone += type == 3 && done ? 1 : 0;
        }
        return obj("todayLearnTime", byDay.getOrDefault(LocalDate.now().toString(), 0L), "totalLearnTime", total,
                "continuousLearnDays", streak(r), "learnTotalDays", logs.size(), "watchLiveTimes", liveLogs(r).size(),
                "finishCourseNum", finished, "finishBXCourseNum", bxDone, "finishXXCourseNum", xxDone,
                "bxFinishRate", bx == 0 ? 0 : (double) bxDone / bx);
    }

    /** Days in a row with watching, ending today (or yesterday when nothing has been watched yet today). */
    private int streak(Req r) {
        List<String> days = studyLogs(r).stream().map(o -> s(o, "stateDate")).toList();
        LocalDate d = days.contains(LocalDate.now().toString()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int n = 0;
        for (; days.contains(d.toString()); d = d.minusDays(1)) n++;
        return n;
    }

    /** The user's video logs on live courses: the live sessions attended. */
    private List<JsonObject> liveLogs(Req r) {
        return store.where("videoLogs", "userId", uid(r)).stream()
                .filter(l -> n(store.find("courses", "courseId", s(l, "courseId")), "courseSource") == 1).toList();
    }

    private static String day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate().toString();
    }

    /** One chart point per day of the last 7, month of the last 6 or year of the last 3 (type daily, monthly, yearly). */
    private Object analysis(Req r) {
        int len = switch (r.s("type")) { case "daily" -> 10; case "monthly" -> 7; default -> 4; };
        LocalDate today = LocalDate.now();
        List<JsonObject> out = new ArrayList<>();
        for (int i = len == 10 ? 6 : len == 7 ? 5 : 2; i >= 0; i--) {
            String key = (len == 10 ? today.minusDays(i) : len == 7 ? today.minusMonths(i) : today.minusYears(i)).toString().substring(0, len);
            long watch = 0, days = 0;
            for (JsonObject o : studyLogs(r)) {
                if (!s(o, "stateDate").startsWith(key)) continue;
                watch += n(o, "watchTime");
                days++;
            }
            long times = liveLogs(r).stream().filter(l -> day(n(l, "updateTime")).startsWith(key)).count();
            long done = store.where("myCourses", "userId", uid(r)).stream()
                    .filter(c -> n(c, "finish_time") > 0 && day(n(c, "finish_time")).startsWith(key)).count();
            out.add(obj("date", len == 10 ? key.substring(5) : key, "totalWatchTime", watch, "days", days, "times", times, "finishNum", done));
        }
        return out;
    }

    /** The user's classes (with their isDefault flag); code 2001 when the user has none. */
    private List<JsonObject> classes(Req r) {
        JsonObject st = student(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cs : st == null ? List.<JsonObject>of() : store.where("classStudents", "studentId", s(st, "studentId"))) {
            JsonObject c = must("classes", "classId", s(cs, "classId"), "班级").deepCopy();
            c.addProperty("isDefault", n(cs, "isDefault"));
            out.add(c);
        }
        if (out.isEmpty()) throw new Fail(200, 2001, "暂无班级信息");
        return out;
    }

    /** Rows of coll whose idField equals a value of field in the given rows, each once. */
    private List<JsonObject> via(List<JsonObject> rows, String field, String coll, String idField) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            JsonObject t = store.find(coll, idField, s(o, field));
            if (t != null && !out.contains(t)) out.add(t);
        }
        return out;
    }

    private JsonObject comment(JsonObject c, long uid) {
        JsonObject v = c.deepCopy();
        v.addProperty("isDigg", store.find("commentDiggs", "commentId", s(c, "commentId"), "userId", uid) == null ? 0 : 1);
        JsonArray replies = new JsonArray();
        for (JsonObject reply : store.where("comments", "parentId", s(c, "commentId"))) replies.add(comment(reply, uid));
        v.add("replyList", replies);
        return v;
    }

    private JsonObject active(String coll) {
        long now = System.currentTimeMillis();
        for (JsonObject o : store.all(coll)) if (n(o, "beginTime") <= now && now <= n(o, "endTime")) return o;
        return null;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private String saveUpload(Part part) {
        String name = part.filename() == null ? "" : part.filename();
        String path = "upload/" + LocalDate.now().toString().replace("-", "") + "/" + Long.toHexString(rnd.nextLong())
                + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
        store.files.put(path, part.data());
        return path;
    }

    /** Insert / update / list / delete of one of the student's record collections (rows keyed by "id"). */
    private void crud(String base, String coll, String del) {
        on(B + base + "insert", r -> {
            JsonObject o = r.p.deepCopy();
            o.addProperty("studentId", n(myStudent(r), "studentId"));
            return s(store.insert(coll, "id", o), "id");
        });
        on(B + base + "update", r -> {
            copy(r.p, mine(coll, r), "id", "studentId");
            return "";
        });
        on(B + base + "list", r -> page(r, store.where(coll, "studentId", s(myStudent(r), "studentId"))));
        on(B + base + del, r -> {
            store.array(coll).remove(mine(coll, r));
            return "";
        });
    }

    private JsonObject mine(String coll, Req r) {
        JsonObject o = store.find(coll, "id", r.s("id"), "studentId", s(myStudent(r), "studentId"));
        if (o == null) throw err("记录不存在");
        return o;
    }

    /** The student, the class session asked for by signId, and the student's sign record of it (null before signing in). */
    private JsonObject[] signOf(Req r) {
        JsonObject st = myStudent(r), sign = must("signs", "signId", r.s("signId"), "课次");
        if (store.find("classStudents", "studentId", s(st, "studentId"), "classId", s(sign, "classId")) == null) throw err("不在该班级");
        return new JsonObject[]{st, sign, store.find("signRecords", "signId", s(sign, "signId"), "studentId", s(st, "studentId"))};
    }

    /** A session as the student sees it: signed in, signed back (0/1), on leave (1), or missed with no leave (2). */
    private JsonObject signView(JsonObject sign, JsonObject st) {
        JsonObject v = sign.deepCopy(), rec = store.find("signRecords", "signId", s(sign, "signId"), "studentId", s(st, "studentId"));
        v.addProperty("isFirstSign", n(rec, "firstTime") > 0 ? 1 : 0);
        v.addProperty("isLastSign", n(rec, "lastTime") > 0 ? 1 : 0);
        boolean leave = store.find("leaves", "signId", s(sign, "signId"), "studentId", s(st, "studentId")) != null;
        v.addProperty("isLeave", leave ? 1 : n(sign, "endTime") < System.currentTimeMillis() && n(rec, "lastTime") == 0 ? 2 : 0);
        return v;
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // --- accounts (haip-auth-server)
        on(A + "oauth/token", this::token);
        on(A + "sms-login", this::token);
        for (String kind : List.of("login", "find-password", "mmobile", "removeaccount"))
            on(A + "sms/send-" + kind + "-code", r -> sendCode(r, false));
        for (String kind : List.of("register", "identity"))
            on(A + "sms/send-" + kind + "-code", r -> sendCode(r, true));
        Route verify = r -> {
            checkCode(r.s("mobile"), r.s("mobileCode"));
            store.verified.add(r.s("mobile"));
            return "";
        };
        on(A + "sms/verify-code", verify);
        on(A + "boss/forgetPwd", verify);
        on(A + "register", r -> {
            String m = r.s("mobile");
            if (store.find("users", "mobile", m) != null || store.find("users", "username", r.s("username")) != null)
                throw err("该手机号已注册");
            if (r.s("password").isEmpty()) throw err("请输入密码");
            if (!store.verified.remove(m)) throw err("请先验证手机号");
            JsonObject u = obj("name", "", "createTime", System.currentTimeMillis());
            copy(r.p, u, "userId");
            store.insert("users", "userId", u);
            r.msg = "注册成功";
            return "";
        });
        on(A + "boss/updatePwd", r -> {
            JsonObject u = store.find("users", "mobile", r.s("mobile"));
            if (u == null) throw err("该手机号未注册");
            if (r.s("password").isEmpty() || !r.s("password").equals(r.s("password1"))) throw err("两次输入的密码不一致");
            if (!store.verified.remove(r.s("mobile"))) throw err("请先验证手机号");
            u.addProperty("password", r.s("password"));
            r.msg = "密码已重置";
            return "";
        });
        on(A + "oapi/user-detail", r -> {
            JsonObject v = user(r).deepCopy();
            v.remove("password");
            JsonObject st = student(r);
            if (st != null) v.addProperty("studentId", n(st, "studentId"));
            return v;
        });
        on(A + "oapi/modify-user", r -> {
            copy(r.p, user(r), "userId", "username", "mobile", "password");
            return "";
        });
        on(A + "oapi/update-password", r -> {
            JsonObject u = user(r);
            if (!r.s("oldPassword").equals(s(u, "password"))) throw err("原密码错误");
            if (r.s("password").isEmpty() || !r.s("password").equals(r.s("password1"))) throw err("两次输入的密码不一致");
            u.addProperty("password", r.s("password"));
            r.msg = "修改成功";
            return "";
        });
        on(A + "oapi/delToken", r -> {
            JsonObject u = store.find("users", "mobile", r.s("mobile"));
            if (u != null) logout(s(u, "userId"));
            return "";
        });
        on(A + "oapi/update-mobile", r -> {
            JsonObject u = user(r);
            String old = s(u, "mobile"), m = r.s("mobile");
            if (!r.s("account").equals(old)) throw err("原手机号不正确");
            if (store.find("users", "mobile", m) != null) throw err("该手机号已注册");
            if (!store.verified.contains(old)) throw err("请先验证原手机号");
            checkCode(m, r.s("mobileCode"));
            store.verified.remove(old);
            if (s(u, "username").equals(old)) u.addProperty("username", m);
            u.addProperty("mobile", m);
            r.msg = "修改成功";
            return "";
        });
        on(A + "oapi/remove-account", r -> {
            JsonObject u = user(r);
            if (!r.s("account").equals(s(u, "mobile"))) throw err("手机号不正确");
            checkCode(r.s("account"), r.s("mobileCode"));
            store.array("users").remove(u);
            for (JsonObject st : store.where("students", "userId", s(u, "userId"))) st.remove("userId");
            logout(s(u, "userId"));
            r.msg = "注销成功";
            return "";
        });

        // --- student record and binding
        on(B + "user-student/is-bind", r -> student(r) == null ? "0" : "1");
        on(B + "user-student/bind", r -> {
            JsonObject st = store.find("students", "idCard", r.s("idCard"), "studentName", r.s("studentName"));
            if (st == null) throw err("未查询到学籍信息，请核对后重试");
            if (!s(st, "userId").isEmpty() && n(st, "userId") != uid(r)) throw err("该学籍已被其他账号绑定");
            st.addProperty("userId", uid(r));
            st.addProperty("mobile", r.s("mobile").isEmpty() ? s(r.user, "mobile") : r.s("mobile"));
            r.msg = "绑定成功";
            return "";
        });
        on(B + "student/insert", r -> {
            user(r);
            if (r.s("idCard").isEmpty() || r.s("studentName").isEmpty()) throw err("请填写姓名和身份证号");
            if (store.find("students", "idCard", r.s("idCard")) != null) throw err("该身份证号已登记");
            JsonObject st = obj("isSign", 0);
            copy(r.p, st, "studentId", "userId");
            r.msg = "保存成功";
            return s(store.insert("students", "studentId", st), "studentId");
        });
        on(B + "student/update", r -> {
            copy(r.p, myStudent(r), "studentId", "userId", "isSign", "contractPdf");
            r.msg = "保存成功";
            return "";
        });
        on(B + "student/info", this::myStudent);
        on(B + "student/info-pram", this::myStudent);
        on(B + "student/checkInfo", r -> {
            JsonObject st = must("students", "studentId", r.s("studentId"), "学籍");
            copy(r.p, st, "studentId", "userId");
            if (n(st, "isCheck") == 1) throw new Fail(200, 2000, "信息已确认");
            st.addProperty("isCheck", 1);
            return "";
        });
        on(B + "student/contractSign", r -> {
            JsonObject st = myStudent(r);
            copy(r.p, st, "studentId", "userId");
            st.addProperty("isSign", 1);
            st.addProperty("signTime", System.currentTimeMillis());
            r.msg = "签署成功";
            return "";
        });
        on(B + "classes/list", r -> page(r, classes(r)));
        on(B + "major/list", r -> page(r, via(classes(r), "majorId", "majors", "majorId")));
        on(B + "school/list", r -> page(r, via(via(classes(r), "majorId", "majors", "majorId"), "schoolId", "schools", "schoolId")));
        on(B + "classes/info", r -> must("classes", "classId", r.s("classId"), "班级"));
        on(B + "major/info", r -> must("majors", "majorId", r.s("majorId"), "专业"));
        on(B + "school/info", r -> must("schools", "schoolId", r.s("schoolId"), "学校"));
        on(B + "class-student/setDefault", r -> {
            List<JsonObject> rows = store.where("classStudents", "studentId", s(myStudent(r), "studentId"));
            if (rows.stream().noneMatch(o -> s(o, "classId").equals(r.s("classId")))) throw err("不在该班级");
            for (JsonObject o : rows) o.addProperty("isDefault", s(o, "classId").equals(r.s("classId")) ? 1 : 0);
            r.msg = "切换成功";
            return "";
        });
        on(B + "sign/info", r -> {
            JsonObject st = myStudent(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject cs : store.where("classStudents", "studentId", s(st, "studentId")))
                for (JsonObject sign : store.where("signs", "classId", s(cs, "classId"))) out.add(signView(sign, st));
            return out;
        });
        on(B + "sign/sign-first", r -> {
            JsonObject[] o = signOf(r);
            long now = System.currentTimeMillis();
            if (now < n(o[1], "beginTime") || now >= n(o[1], "endTime")) throw err("不在签到时间内");
            if (o[2] != null) throw err("您已签到");
            store.array("signRecords").add(obj("signId", n(o[1], "signId"), "studentId", n(o[0], "studentId"), "firstTime", now));
            o[0].addProperty("points", n(o[0], "points") + 1);
            r.msg = "签到成功";
            return "签到成功，获得 1 积分，共 " + n(o[0], "points") + " 积分";
        });
        on(B + "sign/sign-last", r -> {
            JsonObject[] o = signOf(r);
            if (o[2] == null) throw err("请先签到");
            if (n(o[2], "lastTime") > 0) throw err("您已签退");
            o[2].addProperty("lastTime", System.currentTimeMillis());
            r.msg = "签退成功";
            return "";
        });
        on(B + "leave/ask", r -> {
            JsonObject st = myStudent(r);
            if (store.find("classStudents", "studentId", s(st, "studentId"), "classId", r.s("classId")) == null) throw err("不在该班级");
            if (store.find("dicts", "dictType", "leave_type", "value", r.s("leaveType")) == null) throw err("请选择请假类型");
            // The leave is for the class's earliest session the student has neither signed back from nor asked leave for.
            JsonObject sign = store.where("signs", "classId", r.s("classId")).stream()
                    .filter(o -> store.find("leaves", "signId", s(o, "signId"), "studentId", s(st, "studentId")) == null
                            && n(store.find("signRecords", "signId", s(o, "signId"), "studentId", s(st, "studentId")), "lastTime") == 0)
                    .min(Comparator.comparingLong(o -> n(o, "beginTime"))).orElse(null);
            JsonObject leave = obj("studentId", n(st, "studentId"), "classId", r.n("classId"), "signId", n(sign, "signId"),
                    "leaveType", r.s("leaveType"), "createTime", System.currentTimeMillis());
            r.msg = "请假成功";
            return s(store.insert("leaves", "leaveId", leave), "leaveId");
        });
        on(B + "share/my-list", r -> page(r, store.where("shares", "userId", uid(r))));
        on(B + "share/del", r -> {
            JsonObject share = store.find("shares", "shareId", r.s("shareId"), "userId", uid(r));
            if (share == null) throw err("分享不存在");
            store.array("shares").remove(share);
            r.msg = "删除成功";
            return "";
        });
        crud("student-education/", "studentEducations", "del");
        crud("student-lan/", "studentLans", "del");
        crud("student-work/", "studentWorks", "del");
        crud("student-honor/", "studentHonors", "del");
        crud("studentTrainingCert/", "studentTrainingCerts", "delete");

        // --- courses
        on(B + "mycourse/list", r -> page(r, myCourses(r), "courseSource", "courseName", "status"));
        on(B + "course-plan/list", r -> page(r, myCourses(r), "courseSource", "status"));
        Route info = r -> courseView(must("courses", "courseId", r.s("courseId"), "课程"), r.user);
        on(B + "course/info_v1", info);
        on(B + "course/info", info);
        on(B + "course/setFocus", r -> {
            JsonObject c = must("courses", "courseId", r.s("courseId"), "课程");
            if (store.find("follows", "userId", uid(r), "courseId", r.s("courseId")) != null) throw err("您已关注该课程");
            store.array("follows").add(obj("userId", uid(r), "courseId", n(c, "courseId")));
            c.addProperty("focus", n(c, "focus") + 1);
            r.msg = "关注成功";
            return "";
        });
        on(B + "course-video/list_v1", r -> page(r, store.all("courseVideos"), "courseId", "videoType"));
        on(B + "course-video-log/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : r.s("courseVideoIds").split(",")) if (log(uid(r), id) != null) out.add(log(uid(r), id));
            return out;
        });
        on(B + "course-video-log/insert", this::videoLogInsert);
        on(B + "courseVideoOperateLog/insert", r -> {
            JsonObject o = r.p.deepCopy();
            o.addProperty("userId", n(r.user, "userId"));
            o.addProperty("createTime", System.currentTimeMillis());
            return s(store.insert("videoOperateLogs", "logId", o), "logId");
        });
        on(B + "app/getWeekLatelyCourses", r -> {
            long weekAgo = System.currentTimeMillis() - 7 * 86_400_000L;
            JsonArray list = new JsonArray();
            for (JsonObject c : myCourses(r))
                if (store.where("videoLogs", "userId", uid(r), "courseId", s(c, "courseId")).stream().anyMatch(l -> n(l, "updateTime") >= weekAgo))
                    list.add(c);
            return obj("weekLatelyCourses", list, "weekLatelyCourseCount", list.size());
        });
        on(B + "app/learnPath", r -> {
            List<JsonObject> list = myCourses(r);
            list.sort(Comparator.comparing(c -> s(c, "begin_month")));
            return list;
        });
        on(B + "app/learnPathCInfo", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : r.s("courseIds").split(",")) {
                JsonObject c = courseView(must("courses", "courseId", id, "课程"), user(r));
                boolean started = store.find("videoLogs", "userId", uid(r), "courseId", id) != null;
                int type = n(c.getAsJsonObject("progressData"), "finish_time") > 0 ? 0 : n(c, "begin_enable") != 1 ? 3 : started ? 1 : 2;
                out.add(obj("courseId", c.get("courseId"), "courseName", c.get("courseName"), "score", c.get("score"),
                        "hasHomeWork", c.get("hasHomeWork"), "begin_month", c.get("begin_month"), "hwscore", c.get("hwscore"), "type", type));
            }
            return out;
        });
        on(B + "app/cert/list", r -> page(r, myCourses(r).stream()
                .filter(c -> n(c.getAsJsonObject("progressData"), "finish_time") > 0).toList()));

        // --- homework
        on(B + "homework/mylist", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject h : store.all("homeworks")) {
                JsonObject v = h.deepCopy(), a = store.find("homeworkAnswers", "userId", uid(r), "homeworkId", s(h, "homeworkId"));
                v.addProperty("answerId", n(a, "answerId"));
                v.addProperty("answerState", n(a, "answerState"));
                rows.add(v);
            }
            return page(r, rows, "courseId");
        });
        on(B + "homeworkanswer/info", r -> {
            JsonObject a = store.find("homeworkAnswers", "answerId", r.s("homeworkAnswerId"), "userId", uid(r));
            if (a == null) throw err("答题记录不存在");
            return a;
        });
        on(B + "homeworkanswer/insert", r -> {
            JsonObject h = must("homeworks", "homeworkId", r.s("homeworkId"), "作业");
            if (store.find("homeworkAnswers", "userId", uid(r), "homeworkId", r.s("homeworkId")) != null) throw err("该作业已作答");
            JsonObject a = obj("userId", uid(r), "homeworkId", n(h, "homeworkId"), "answerDetail", r.p.get("answerDetail"),
                    "answerUrl", r.s("answerUrl"), "answerState", 2, "createTime", System.currentTimeMillis());
            JsonObject my = myCourse(uid(r), s(h, "courseId"));
            if (my != null) my.addProperty("hasHomeWork", "1");
            r.msg = "保存成功";
            return s(store.insert("homeworkAnswers", "answerId", a), "answerId");
        });
        on(B + "homeworkanswer/update", r -> {
            JsonObject a = store.find("homeworkAnswers", "answerId", r.s("answerId"), "userId", uid(r));
            if (a == null) throw err("答题记录不存在");
            a.add("answerDetail", r.p.get("answerDetail"));
            a.addProperty("answerUrl", r.s("answerUrl"));
            a.addProperty("answerState", 2);
            a.addProperty("updateTime", System.currentTimeMillis());
            JsonObject my = myCourse(uid(r), s(must("homeworks", "homeworkId", s(a, "homeworkId"), "作业"), "courseId"));
            if (my != null) my.addProperty("hasHomeWork", "1");
            r.msg = "提交成功";
            return "";
        });

        // --- lectures and their comments
        on(B + "videoLecture/list", r -> page(r, store.all("lectures")));
        on(B + "videoLecture/info", r -> must("lectures", "lectureId", r.s("lectureId"), "讲座"));
        on(B + "videoLectureComment/commentList", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : store.where("comments", "lectureId", r.s("lectureId"), "parentId", 0)) out.add(comment(c, uid(r)));
            return out;
        });
        on(B + "videoLectureComment/digg", r -> {
            JsonObject c = must("comments", "commentId", r.s("commentId"), "评论");
            if (store.find("commentDiggs", "commentId", r.s("commentId"), "userId", uid(r)) != null) throw err("您已点过赞");
            store.array("commentDiggs").add(obj("commentId", n(c, "commentId"), "userId", uid(r)));
            c.addProperty("diggs", n(c, "diggs") + 1);
            r.msg = "点赞成功";
            return "";
        });
        on(B + "videoLectureComment/delete", r -> {
            JsonObject c = must("comments", "commentId", r.s("commentId"), "评论");
            if (n(c, "userId") != uid(r)) throw err("只能删除自己的评论");
            store.array("comments").remove(c);
            store.delete("comments", "parentId", r.s("commentId"));
            r.msg = "删除成功";
            return "";
        });
        on(B + "videoLectureComment/review", r -> {
            must("lectures", "lectureId", r.s("lectureId"), "讲座");
            if (r.s("content").isBlank()) throw err("评论内容不能为空");
            JsonObject c = obj("lectureId", r.n("lectureId"), "userId", uid(r), "studentName", s(r.user, "name"), "content", r.s("content"),
                    "parentId", r.n("parentId"), "replyUserId", r.s("replyUserId"), "diggs", 0, "createTime", System.currentTimeMillis());
            r.msg = "评论成功";
            return s(store.insert("comments", "commentId", c), "commentId");
        });

        // --- trial (audition) courses
        on(B + "videoOnlineTrial/list", r -> page(r, store.all("trials"), "lineType"));
        on(B + "videoOnlineTrial/info", r -> must("trials", "trialId", r.s("trialId"), "试听课"));
        on(B + "video-online/videolist", r -> page(r, store.all("trialVideos"), "trialId"));

        // --- home, news, notices, search, dictionaries
        on(B + "app/index/info", r -> {
            return obj("banners", store.all("homeBanners").stream().map(b -> s(b, "pic")).toList(),
                    "liveCourses", store.where("courses", "courseSource", 1).stream().map(c -> courseView(c, r.user)).toList(),
                    "bbsVideos", store.array("bbsVideos"));
        });
        on(B + "ad/getAdList", r -> store.where("ads", "status", 1));
        on(B + "ad/addClicks", r -> {
            JsonObject ad = must("ads", "adId", r.s("adId"), "广告");
            ad.addProperty("clicks", n(ad, "clicks") + 1);
            return "";
        });
        on("/api/front/index/banners", r -> store.all("shopBanners"));
        on(B + "festivalInfo/now", r -> active("festivals"));
        on(B + "festivalInfo/ad", r -> active("festivalAds"));
        on(B + "cms/list", r -> page(r, store.all("cms"), "cmsCategory", "cmsType"));
        on(B + "cms/info", r -> {
            JsonObject c = must("cms", "cmsId", r.s("cmsId"), "资讯");
            c.addProperty("clicks", n(c, "clicks") + 1);
            return c;
        });
        on(B + "notice/mylist", r -> page(r, store.where("notices", "userId", uid(r))));
        Route notice = r -> {
            JsonObject o = store.find("notices", "noticeId", r.s("noticeId"), "userId", uid(r));
            if (o == null) throw err("通知不存在");
            return o;
        };
        on(B + "notice/info", notice);
        on(B + "notice/read", r -> {
            JsonObject o = (JsonObject) notice.run(r);
            o.addProperty("isRead", 1);
            return o;
        });
        on(B + "notice/delete", r -> {
            store.array("notices").remove((JsonObject) notice.run(r));
            r.msg = "删除成功";
            return "";
        });
        on(B + "notice/getUnReadNumber", r -> String.valueOf(store.where("notices", "userId", uid(r), "isRead", 0).size()));
        on(B + "searchWord/wordList", r -> {
            List<JsonObject> list = store.all("searchWords");
            list.sort(Comparator.comparingLong(o -> -n(o, "hot")));
            return list;
        });
        on(B + "dict/list", r -> page(r, store.all("dicts"), "dictType"));
        on(B + "area/list", r -> {
            if (r.s("parentAreaId").isEmpty()) r.p.addProperty("parentAreaId", "0");
            return page(r, store.all("areas"), "parentAreaId");
        });
        on(B + "userLoginLog/insert", r -> {
            return s(store.insert("loginLogs", "logId", obj("userId", uid(r), "loginTime", System.currentTimeMillis())), "logId");
        });
        on(B + "app/versionverify", r -> store.where("appVersions", "appOs", r.s("appOs"), "resType", r.s("resType")).stream()
                .max((a, b) -> compareVersions(s(a, "serVersion"), s(b, "serVersion"))).orElseThrow(() -> err("暂无版本信息")));

        // --- learning statistics
        on(B + "course-video-log/study-log", r -> {
            List<JsonObject> logs = studyLogs(r);
            logs.sort(Comparator.comparing(o -> s(o, "stateDate")));
            JsonArray days = new JsonArray();
            String from = r.s("beginDate"), to = r.s("endDate");
            for (JsonObject o : logs) {
                String d = s(o, "stateDate");
                if ((from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0))
                    days.add(obj("stateDate", d, "watchTime", n(o, "watchTime")));
            }
            return obj("learnDays", streak(r), "dateList", days);
        });
        on(B + "app/learn/info", r -> {
            return obj("videoNoteCount", n(user(r), "videoNoteCount"), "learnCourseNum", store.where("myCourses", "userId", uid(r)).size(),
                    "learnVideoNum", store.where("videoLogs", "userId", uid(r)).size(), "learnDays", streak(r));
        });
        on(B + "app/achievement/info", r -> {
            return obj("totalLearnTime", studyLogs(r).stream().mapToLong(l -> n(l, "watchTime")).sum());
        });
        on(B + "app/learnSituation/timeData", this::situation);
        for (String kind : List.of("watchTime", "learnDays", "watchLiveTimes", "finishNum"))
            on(B + "app/" + kind + "Aanalysis", this::analysis);

        // --- files, uploads, analytics, error reports
        on("/upload", r -> {
            if (r.files.isEmpty()) throw err("请选择文件");
            return saveUpload(r.files.get(0));
        });
        on("/upload-many", r -> {
            if (r.files.isEmpty()) throw err("请选择文件");
            return r.files.stream().map(this::saveUpload).toList();
        });
        on("/haip-file/download", r -> {
            file(r.ex, r.s("fileUrl").replaceFirst("^/+", ""));
            return new Raw(0, null);
        });
        on("/custom/dynamic/v1/crm/dynamicSave", r -> s(store.insert("exposures", "id", r.p.deepCopy()), "id"));
        on("/platform/exceptionInfo/save", r -> s(store.insert("exceptions", "id", r.p.deepCopy()), "id"));
    }
}
