/*
 * Stand-in for the campus server, written for this project (the real server cannot be had).
 * A small in-memory server on the JDK's com.sun.net.httpserver that answers the app's calls,
 * mostly in the {"e","m","d"} envelope. Data: /campusserver/*.json on the class
 * path (stubs/server/data), or under -Dcampusserver.data=<dir>. State lives in maps, per instance.
 * Start: CampusServer.start(0) in tests, or main [port] (default 8080).
 */
package campusserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CampusServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final int FAIL = 1;
    static final int EXPIRED = 10013;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private volatile long sessionTtl = Long.getLong("campusserver.sessionTtlSeconds", 7200L) * 1000;

    final Portal portal;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by handlers that need a session when the request has none. */
    static final class Expired extends RuntimeException {
        private static final long serialVersionUID = 1L;
    }

    static final class User {
        String account, password, name, role, avatar = "", boundSid = "";
        List<String> order;
    }

    static final class Session {
        String id, account, sid, token;
        long last;
    }

    static final class Part {
        String filename, type;
        byte[] data;
    }

    /** A reply sent as it is, without the envelope. */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static final class Req {
        HttpExchange ex;
        String path;
        final Map<String, String> p = new HashMap<>();
        JsonObject json;
        final Map<String, Part> files = new HashMap<>();
        Session session;
        boolean stale;
        String setCookie;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        /** Scheme and host the client used, ending in "/". */
        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return host == null ? "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/" : "http://" + host + "/";
        }
    }

    private CampusServer(int port) throws IOException {
        for (JsonElement e : load("users.json").getAsJsonArray()) {
            User u = GSON.fromJson(e, User.class);
            u.account = u.account.toUpperCase(Locale.ROOT);
            u.boundSid = "";
            users.put(u.account, u);
        }
        portal = new Portal(this);
        route(this::login, "/a_campus/api/login/index");
        route(this::logout, "/a_campus/api/login/logout");
        route(this::userInfo, "/uc/wap/user/get-info");
        route(this::ssoLogin, "/authserver/login");
        portal.routes();
        new Schedule(this).routes();
        new Card(this).routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    public static CampusServer start(int port) {
        try {
            CampusServer server = new CampusServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The feedback stored so far, oldest first. */
    public List<Map<String, Object>> feedback() {
        synchronized (this) {
            return new ArrayList<>(portal.feedback());
        }
    }

    /** Idle time after which a session answers e=10013 (default 2 h, or -Dcampusserver.sessionTtlSeconds). */
    public void setSessionTtlMillis(long millis) {
        sessionTtl = millis;
    }

    public static void main(String[] args) throws InterruptedException {
        CampusServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Campus server stand-in on " + server.baseUrl());
        Thread.currentThread().join();
    }

    void route(Handler h, String... paths) {
        for (String p : paths) {
            routes.put(p, h);
        }
    }

    // ---- accounts and sessions ----

    private Object login(Req r) {
        String account = r.get("username").toUpperCase(Locale.ROOT);
        String password = r.get("password");
        String sid = r.get("sid");
        if (account.isEmpty() || password.isEmpty()) {
            return err(FAIL, "请输入用户名和密码");
        }
        User u = users.get(account);
        if (u == null || !u.password.equals(password)) {
            return err(FAIL, "用户名或密码错误");
        }
        Map<String, Object> d = map("sid", u.boundSid, "access_token", "", "refresh_token", "",
                "name", u.name, "avatar", u.avatar);
        if (!u.boundSid.isEmpty() && !u.boundSid.equals(sid)) {
            // Bound to another phone: no session until that phone is logged out.
            return ok(d);
        }
        endSessions(account);
        Session s = newSession(r, account, sid);
        u.boundSid = sid;
        d.put("access_token", s.token);
        d.put("refresh_token", randomHex(20));
        return ok(d);
    }

    /** The web single sign-on page: a right form post opens a session (eai-sess cookie); otherwise the form. */
    private Object ssoLogin(Req r) {
        User u = users.get(r.get("username").toUpperCase(Locale.ROOT));
        String page;
        if (u != null && u.password.equals(r.get("password"))) {
            newSession(r, u.account, "");
            page = "<p>登录成功</p>";
        } else {
            page = (r.get("username").isEmpty() ? "" : "<p>用户名或密码错误</p>")
                    + "<form method=\"post\"><input name=\"username\"><input name=\"password\" type=\"password\"><button>登录</button></form>";
        }
        return new Raw("text/html;charset=utf-8", ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private Session newSession(Req r, String account, String sid) {
        Session s = new Session();
        s.id = randomHex(16);
        s.account = account;
        s.sid = sid;
        s.token = randomHex(20);
        s.last = System.currentTimeMillis();
        sessions.put(s.id, s);
        r.setCookie = "eai-sess=" + s.id + "; Path=/";
        return s;
    }

    private Object logout(Req r) {
        String sid = r.get("sid");
        if (sid.isEmpty() && r.session == null) {
            return err(FAIL, "缺少设备标识");
        }
        int ended = 0;
        for (User u : users.values()) {
            boolean own = r.session != null && r.session.account.equals(u.account);
            if (own || (!sid.isEmpty() && sid.equals(u.boundSid))) {
                u.boundSid = "";
                ended += endSessions(u.account);
            }
        }
        return ok(map("sid", sid, "ended", ended));
    }

    private Object userInfo(Req r) {
        User u = user(r);
        return ok(map("base", map("role", map("account", u.account, "name", u.name, "avatar", u.avatar,
                "role", u.role))));
    }

    private int endSessions(String account) {
        int n = 0;
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next().account.equals(account)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** The live session named by an eai-sess cookie or a token header; marks r.stale if one was named but is gone. */
    private void findSession(Req r) {
        long now = System.currentTimeMillis();
        for (Iterator<Session> it = sessions.values().iterator(); it.hasNext(); ) {
            if (now - it.next().last > sessionTtl) {
                it.remove();
            }
        }
        List<String> cookies = r.ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String c : header.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("eai-sess")) {
                        r.stale = true;
                        use(r, sessions.get(kv[1].trim()), now);
                    }
                }
            }
        }
        for (String h : new String[]{"token", "access_token"}) {
            String token = r.ex.getRequestHeaders().getFirst(h);
            if (token != null && !token.isEmpty()) {
                r.stale = true;
                for (Session s : sessions.values()) {
                    if (s.token.equals(token)) {
                        use(r, s, now);
                    }
                }
            }
        }
        if (r.session != null) {
            r.stale = false;
        }
    }

    private static void use(Req r, Session s, long now) {
        if (s != null && r.session == null) {
            s.last = now;
            r.session = s;
        }
    }

    /** The session's user; e=10013 without a live session. */
    User user(Req r) {
        if (r.session == null) {
            throw new Expired();
        }
        return users.get(r.session.account);
    }

    /** For calls the app sends without its cookie: the session's user, else the xgh user (null if none). */
    User who(Req r) {
        if (r.session != null) {
            return users.get(r.session.account);
        }
        String xgh = r.get("xgh").toUpperCase(Locale.ROOT);
        if (r.stale && !xgh.isEmpty() && !xgh.equals("0")) {
            throw new Expired();
        }
        return users.get(xgh);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.ex = ex;
            // "//a/b" (a base URL ending in "/" plus "/a/b") parses as authority "a", path "/b".
            URI uri = ex.getRequestURI();
            String raw = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
            r.path = raw.replaceAll("/{2,}", "/");
            if (r.path.length() > 1 && r.path.endsWith("/")) {
                r.path = r.path.substring(0, r.path.length() - 1);
            }
            parse(r);
            Handler h = routes.get(r.path);
            if (h == null) {
                h = routes.get(r.path.substring(0, r.path.lastIndexOf('/') + 1));
            }
            Object reply;
            synchronized (this) {
                findSession(r);
                if (h == null) {
                    reply = err(404, "接口不存在: " + r.path);
                } else {
                    try {
                        reply = h.handle(r);
                    } catch (Expired e) {
                        reply = err(EXPIRED, "登录已失效,请重新登录!");
                    } catch (IllegalArgumentException e) {
                        reply = err(FAIL, e.getMessage());
                    }
                }
            }
            if (r.setCookie != null) {
                ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
            }
            if (reply == null) {
                send(ex, 404, "application/json;charset=utf-8", GSON.toJson(err(404, "文件不存在")).getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof Raw) {
                send(ex, 200, ((Raw) reply).type, ((Raw) reply).body);
            } else {
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8", GSON.toJson(err(500, e.toString())).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // One request a connection: a kept-alive connection that a client left half-read stalls the next call.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string, then the body: multipart, JSON (lenient) or form. */
    private static void parse(Req r) throws IOException {
        form(r.ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(r.ex.getRequestBody());
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/") && b.find()) {
            multipart(body, b.group(1), r);
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            r.json = lenient(text);
            if (r.json == null) {
                r.json = lenient(text.replace("\\", "\\\\"));
            }
            if (r.json != null) {
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        r.p.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } else {
            form(text, r.p);
        }
    }

    private static JsonObject lenient(String text) {
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            reader.setLenient(true);
            JsonElement e = JsonParser.parseReader(reader);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void form(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (!kv[0].isEmpty()) {
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (name != null && filename != null) {
                Part part = new Part();
                part.filename = filename;
                Matcher m = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
                part.type = m.find() ? m.group(1) : "application/octet-stream";
                part.data = data;
                r.files.put(name, part);
            } else if (name != null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- helpers ----

    static Map<String, Object> ok(Object d) {
        return map("e", 0, "m", "", "d", d);
    }

    static Map<String, Object> err(int e, String m) {
        return map("e", e, "m", m, "d", "");
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Raw json(Object o) {
        return new Raw("application/json;charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static byte[] loadBytes(String name) throws IOException {
        InputStream in = CampusServer.class.getResourceAsStream("/campusserver/" + name);
        if (in == null) {
            in = new FileInputStream(new File(System.getProperty("campusserver.data", "stubs/server/data"), "campusserver/" + name));
        }
        try (InputStream i = in) {
            return readAll(i);
        }
    }

    static JsonElement load(String name) throws IOException {
        return JsonParser.parseString(new String(loadBytes(name), StandardCharsets.UTF_8));
    }
}
