package campusserver;

import static campusserver.CampusServer.FAIL;
import static campusserver.CampusServer.GSON;
import static campusserver.CampusServer.err;
import static campusserver.CampusServer.map;
import static campusserver.CampusServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Home, "mine", discover, messages, feedback, uploads and version info. Handlers run under the server lock. */
final class Portal {

    private static final List<String> FEEDBACK_TYPES = Arrays.asList("功能异常", "其他问题", "产品建议");
    private static final List<String> IMAGE_TYPES = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp");

    private final CampusServer s;
    private final Map<String, JsonObject> modules = new LinkedHashMap<>();
    private final JsonObject catalogue;
    private final JsonObject news;
    private final JsonObject version;
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<String, CampusServer.Part> uploads = new LinkedHashMap<>();
    private final Map<String, JsonObject> installs = new LinkedHashMap<>();
    private final Map<String, byte[]> downloads = new LinkedHashMap<>();

    Portal(CampusServer s) throws IOException {
        this.s = s;
        catalogue = CampusServer.load("catalogue.json").getAsJsonObject();
        for (JsonElement e : catalogue.getAsJsonArray("modules")) {
            modules.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        news = CampusServer.load("news.json").getAsJsonObject();
        for (JsonElement e : news.getAsJsonArray("messages")) {
            messages.add(e.getAsJsonObject());
        }
        version = CampusServer.load("version.json").getAsJsonObject();
        JsonObject web = webInfo("");
        String index = new String(CampusServer.loadBytes("web/index.html"), StandardCharsets.UTF_8)
                .replace("@VERSION@", web.get("webVersionName").getAsString());
        downloads.put(file("web_info"), zip("dist/index.html", index, "dist/web.json", GSON.toJson(web)));
        // This archive, later served with the Android package content type, holds a plain-text
        // AndroidManifest.xml and no signature or code, whereas a real APK carries a binary
        // manifest, compiled code and a signing block, so Android's installer would reject it.
        downloads.put(file("android_info"), zip("AndroidManifest.xml", "campus app " + androidInfo("").get("versionName").getAsString(),
                "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\r\n"));
    }

    void routes() {
        s.route(this::home, "/campusapp/wap/default/index");
        s.route(this::updConfig, "/campusapp/wap/default/upd-user-config");
        s.route(this::securityUpdConfig, "/security/updUserConfig");
        s.route(this::msgList, "/campusapp/wap/msg/list");
        s.route(this::feedbackSave, "/campusapp/wap/feedback/save");
        s.route(this::upload, "/api/upload/azupload");
        s.route(this::uploaded, "/uploads/");
        s.route(this::changeAvatar, "/campusapp/wap/mine/change-avatar");
        s.route(this::mine, "/campusapp/wap/mine/index");
        s.route(this::find, "/campusapp/wap/find/index");
        s.route(this::installInsert, "/campusapp/wap/install-stat/insert");
        s.route(this::installStat, "/campusapp/wap/install-stat/stat");
        s.route(this::download, "/download/");
    }

    /** Feedback stored so far (for tests). */
    List<Map<String, Object>> feedback() {
        return feedback;
    }

    private Object home(CampusServer.Req r) {
        CampusServer.User u = s.who(r);
        List<Object> moduleList = modules(u != null && u.order != null ? u.order : strings(catalogue.getAsJsonArray("defaultOrder")));
        List<Object> cards = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            cards.add(map("cardName", c.get("cardName").getAsString(), "nums", c.get("nums").getAsString(),
                    "moduleList", modules(strings(c.getAsJsonArray("modules")))));
        }
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (JsonObject m : modules.values()) {
            String group = m.get("group").getAsString();
            if (!groups.containsKey(group)) {
                groups.put(group, new ArrayList<>());
            }
            groups.get(group).add(module(m));
        }
        List<Object> moreList = new ArrayList<>();
        for (Map.Entry<String, List<Object>> g : groups.entrySet()) {
            moreList.add(map("typeName", g.getKey(), "modules", g.getValue()));
        }
        List<String> newsList = new ArrayList<>();
        for (JsonObject n : latest("news")) {
            if (newsList.size() < 5) {
                // The app re-parses these with lenient Gson: no spaces or JSON punctuation.
                newsList.add(n.get("title").getAsString().replaceAll("[\\s,:\\[\\]{}=;#/\\\\\"']", ""));
            }
        }
        List<JsonObject> notices = latest("notices");
        Object notice = map();
        if (!notices.isEmpty()) {
            JsonObject n = notices.get(0);
            notice = map("id", n.get("id").getAsString(), "image", n.get("image").getAsString(), "title", n.get("title").getAsString(),
                    "url", n.get("url").getAsString(), "is_open", n.get("is_open").getAsBoolean());
        }
        JsonObject android = androidInfo(r.base());
        return ok(map("moduleList", moduleList, "cardList", cards, "moreList", moreList,
                "bannerList", catalogue.getAsJsonArray("banners"), "newsList", newsList, "notice", notice,
                "download", android.get("download").getAsString(), "andVer", android.get("versionCode").getAsString(),
                "iosVer", version.get("iosVer").getAsString(),
                "user", u == null ? null : map("account", u.account, "name", u.name, "avatar", u.avatar)));
    }

    private Object updConfig(CampusServer.Req r) {
        CampusServer.User u = s.user(r);
        String error = saveOrder(u, r.get("moduleid"));
        return error != null ? err(FAIL, error) : ok(map("xgh", u.account, "moduleid", String.join(",", u.order)));
    }

    /** The same save for the app's token-based Http helper: plain text {'status':…}; "2020" = no session. */
    private Object securityUpdConfig(CampusServer.Req r) {
        String text = "{'status':'2020'}";
        if (r.session != null) {
            String error = saveOrder(s.users.get(r.session.account), r.get("moduleid"));
            text = error == null ? "{'status':'OK'}" : "{'status':'FAIL','msg':'" + error + "'}";
        }
        return new CampusServer.Raw("text/plain;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Stores "<id>-<index>,…" as the user's module order; the error text, or null. */
    private String saveOrder(CampusServer.User u, String moduleid) {
        String[] ids = new String[modules.size()];
        List<String> order = new ArrayList<>();
        for (String item : moduleid.split(",")) {
            if (item.trim().isEmpty()) {
                continue;
            }
            int dash = item.lastIndexOf('-');
            String id = dash > 0 ? item.substring(0, dash).trim() : item.trim();
            if (!modules.containsKey(id)) {
                return "模块不存在: " + id;
            }
            int index;
            try {
                index = Integer.parseInt(item.substring(dash + 1).trim());
            } catch (NumberFormatException e) {
                return "参数错误: " + item;
            }
            if (dash <= 0 || index < 0 || index >= ids.length || ids[index] != null || order.contains(id)) {
                return "参数错误: " + item;
            }
            ids[index] = id;
            order.add(id);
        }
        order.clear();
        for (String id : ids) {
            if (id != null) {
                order.add(id);
            }
        }
        u.order = order;
        return null;
    }

    private Object msgList(CampusServer.Req r) {
        CampusServer.User u = s.user(r);
        int page = Math.max(1, number(r.get("page"), 1));
        int size = Math.min(100, Math.max(1, number(r.get("size"), 30)));
        List<Object> mine = new ArrayList<>();
        List<JsonObject> sorted = new ArrayList<>(messages);
        sorted.sort(Comparator.comparing((JsonObject m) -> m.get("send_time").getAsString()).reversed());
        for (JsonObject m : sorted) {
            if (!m.has("to") || strings(m.getAsJsonArray("to")).contains(u.account)) {
                mine.add(map("send_time", m.get("send_time").getAsString(), "content", m.get("content").getAsString(),
                        "source", m.get("source").getAsString(), "url", m.get("url").getAsString()));
            }
        }
        int from = Math.min(mine.size(), (page - 1) * size);
        return ok(map("page", page, "size", size, "total", mine.size(),
                "data", new ArrayList<>(mine.subList(from, Math.min(mine.size(), from + size)))));
    }

    /** Adds a message for one account (shown by msg/list). */
    void message(String account, String source, String content) {
        JsonObject m = new JsonObject();
        JsonArray to = new JsonArray();
        to.add(account);
        m.add("to", to);
        m.addProperty("send_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        m.addProperty("content", content);
        m.addProperty("source", source);
        m.addProperty("url", "");
        messages.add(m);
    }

    private Object feedbackSave(CampusServer.Req r) {
        if (r.json == null) {
            return err(FAIL, "数据格式错误");
        }
        CampusServer.User u = r.session != null ? s.users.get(r.session.account) : s.users.get(r.get("create_uid").toUpperCase(Locale.ROOT));
        String type = r.get("type");
        String content = r.get("content");
        if (!FEEDBACK_TYPES.contains(type)) {
            return err(FAIL, "请选择反馈类型");
        }
        if (content.isEmpty()) {
            return err(FAIL, "请填写反馈内容");
        }
        if (content.length() > 500) {
            return err(FAIL, "反馈内容不能超过500字");
        }
        List<String> pictures = new ArrayList<>();
        if (r.json.has("picture") && r.json.get("picture").isJsonArray()) {
            for (String url : strings(r.json.getAsJsonArray("picture"))) {
                if (!uploads.containsKey(url.substring(url.lastIndexOf('/') + 1))) {
                    return err(FAIL, "图片不存在: " + url);
                }
                pictures.add(url);
            }
        }
        Map<String, Object> f = map("id", feedback.size() + 1, "create_uid", u == null ? "0" : u.account, "type", type,
                "content", content, "picture", pictures,
                "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        feedback.add(f);
        if (u != null) {
            message(u.account, "意见反馈", "您的反馈（" + type + "）已收到，感谢您的支持");
        }
        return ok(map("id", f.get("id")));
    }

    /** UEditor-style answer, no envelope. */
    private Object upload(CampusServer.Req r) {
        CampusServer.Part f = r.files.get("upfile");
        if (f == null || f.data.length == 0) {
            return CampusServer.json(map("state", "未找到上传文件"));
        }
        String ext = f.filename.contains(".") ? f.filename.substring(f.filename.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(f.data));
        } catch (IOException | RuntimeException ignored) {
            // not decodable here; the extension decides
        }
        if (!IMAGE_TYPES.contains(ext) && image == null) {
            return CampusServer.json(map("state", "文件类型不允许"));
        }
        String name = s.randomHex(8) + "." + (ext.isEmpty() ? "png" : ext);
        uploads.put(name, f);
        String url = r.base() + "uploads/" + name;
        return CampusServer.json(map("state", "SUCCESS", "url", url, "title", name, "original", f.filename,
                "type", "." + ext, "size", String.valueOf(f.data.length),
                "width", image == null ? "" : String.valueOf(image.getWidth()),
                "height", image == null ? "" : String.valueOf(image.getHeight()), "image_url", url));
    }

    private Object uploaded(CampusServer.Req r) {
        CampusServer.Part f = uploads.get(r.path.substring(r.path.lastIndexOf('/') + 1));
        return f == null ? null : new CampusServer.Raw(f.type, f.data);
    }

    private Object changeAvatar(CampusServer.Req r) {
        CampusServer.User u = s.user(r);
        String avatar = r.get("avatar");
        if (avatar.isEmpty()) {
            return err(FAIL, "请上传头像");
        }
        u.avatar = avatar;
        return ok(map("avatar", avatar));
    }

    private Object mine(CampusServer.Req r) {
        CampusServer.User u = s.who(r);
        Map<String, Object> groups = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> g : catalogue.getAsJsonObject("mine").entrySet()) {
            List<Object> cells = new ArrayList<>();
            for (JsonElement e : g.getValue().getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (!c.has("roles") || (u != null && strings(c.getAsJsonArray("roles")).contains(u.role))) {
                    cells.add(map("img", c.get("img").getAsString(), "cellTitle", c.get("cellTitle").getAsString(),
                            "url", c.get("url").getAsString(), "is_open", c.get("is_open").getAsBoolean()));
                }
            }
            if (!cells.isEmpty()) {
                groups.put(g.getKey(), cells);
            }
        }
        return ok(groups);
    }

    private Object find(CampusServer.Req r) {
        s.who(r);
        JsonObject discover = catalogue.getAsJsonObject("discover");
        Map<String, Object> mid = map();
        for (String kind : new String[]{"news", "notices"}) {
            List<JsonObject> items = latest(kind);
            if (!items.isEmpty()) {
                JsonObject n = items.get(0);
                mid.put(kind.equals("news") ? "news" : "notice", map("title", n.get("title").getAsString(),
                        "date", n.get("date").getAsString().substring(5), "url", n.get("url").getAsString(),
                        "is_open", n.has("is_open") && n.get("is_open").getAsBoolean()));
            }
        }
        return ok(map("app", discover.get("app"), "mid", mid, "third", discover.get("third")));
    }

    private Object installInsert(CampusServer.Req r) {
        String imei = r.get("imei");
        if (r.json == null || imei.isEmpty()) {
            return err(FAIL, "缺少设备标识");
        }
        installs.put(imei, r.json);
        return ok(map("install_count", installs.size()));
    }

    private Object installStat(CampusServer.Req r) {
        int android = 0;
        for (JsonObject i : installs.values()) {
            if (i.has("mobile_type") && "android".equals(i.get("mobile_type").getAsString())) {
                android++;
            }
        }
        return ok(map("android_info", androidInfo(r.base()), "install_count", installs.size(),
                "android_count", android, "web_info", webInfo(r.base())));
    }

    private Object download(CampusServer.Req r) {
        byte[] data = downloads.get(r.path.substring(r.path.lastIndexOf('/') + 1));
        if (data == null) {
            return null;
        }
        return new CampusServer.Raw(r.path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/zip", data);
    }

    // ---- helpers ----

    private JsonObject androidInfo(String base) {
        JsonObject a = version.getAsJsonObject("android_info").deepCopy();
        a.remove("file");
        a.addProperty("download", base.isEmpty() ? "" : base + "download/" + file("android_info"));
        byte[] apk = downloads.get(file("android_info"));
        a.addProperty("pack_size", apk == null ? "" : Math.max(1, apk.length / 1024) + "K");
        return a;
    }

    private JsonObject webInfo(String base) {
        JsonObject w = version.getAsJsonObject("web_info").deepCopy();
        w.remove("file");
        w.addProperty("download", base.isEmpty() ? "" : base + "download/" + file("web_info"));
        return w;
    }

    private String file(String info) {
        return version.getAsJsonObject(info).get("file").getAsString();
    }

    private List<Object> modules(List<String> ids) {
        List<Object> list = new ArrayList<>();
        for (String id : ids) {
            if (modules.containsKey(id)) {
                list.add(module(modules.get(id)));
            }
        }
        return list;
    }

    private static JsonObject module(JsonObject m) {
        JsonObject copy = m.deepCopy();
        copy.remove("group");
        return copy;
    }

    /** News or notices, newest first. */
    private List<JsonObject> latest(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : news.getAsJsonArray(kind)) {
            list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparing((JsonObject n) -> n.get("date").getAsString()).reversed());
        return list;
    }

    static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsString());
        }
        return list;
    }

    static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static byte[] zip(String... nameText) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < nameText.length; i += 2) {
                zip.putNextEntry(new ZipEntry(nameText[i]));
                zip.write(nameText[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
