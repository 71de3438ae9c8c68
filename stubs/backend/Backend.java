package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's own server (and WeChat's two sign-in URLs): one in-memory HTTP server on
 * 127.0.0.1 that the start and the tests run in-process. A call's URL is url() + "Member/",
 * "Order/" or "Selectorder/" + the service path; uploads come back under url() + "upload/".
 * Replies are the envelope the app's converter reads: {"Code","Msg","Time","ApiUrl","Data"}.
 */
public class Backend {

    private final HttpServer server;
    final Store store = new Store();
    private final Api api;

    private Backend(HttpServer server) {
        this.server = server;
        this.api = new Api(store, this);
    }

    /** Starts a fresh server on a free port of 127.0.0.1. */
    public static Backend start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            Backend b = new Backend(http);
            http.createContext("/", b::serve);
            http.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:<port>/": the app's app.root. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---- for tests and the start ----

    /** The last SMS code sent to this mobile (the stand-in's SMS gateway), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return store.smsCodes.get(mobile);
    }

    /**
     * Registers a user as uregister does (no SMS step); userType 0 none, 1 goods owner, 2 car
     * owner. Returns the uid (of the user who already has this mobile, if any).
     */
    public synchronized int createUser(String mobile, String password, String nickname, int userType) {
        Store.User known = store.byMobile(mobile);
        return known != null ? known.uid : api.newUser(nickname, password, mobile, userType).uid;
    }

    /** The user type the server keeps for this mobile: 0 none, 1 goods owner, 2 car owner. */
    public synchronized int userType(String mobile) {
        return store.byMobile(mobile).userType;
    }

    /** The verification review: passes (true) or refuses a submitted one; type 1 real name, 2 licence. */
    public synchronized void reviewVerify(String mobile, int type, boolean pass) {
        Store.User u = store.byMobile(mobile);
        if (u == null) throw new IllegalArgumentException("no user " + mobile);
        String state = pass ? "3" : "2";
        if (type == 1) u.status = state; else u.yyzzStatus = state;
        store.message(u.uid, 2, "认证结果", (type == 1 ? "您的实名认证" : "您的资质认证") + (pass ? "已通过" : "未通过，请重新提交"), null);
    }

    /**
     * Runs one endpoint (e.g. "Order/create_goods.html", "Order/add_car.html") as this user, with
     * the fields as the app sends them; returns its Data. For tests that need other users' sources,
     * cars or drivers in place.
     */
    public synchronized Object call(String mobile, String path, Map<String, String> fields) {
        Map<String, String> f = new LinkedHashMap<>(fields);
        f.put("uid", "" + store.byMobile(mobile).uid);
        return api.handle(path, f, new LinkedHashMap<>());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/upload/")) {
                byte[] file;
                synchronized (this) {
                    file = store.uploads.get(path.substring("/upload/".length()));
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
                }
                return;
            }
            Map<String, String> fields = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), fields);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), fields);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), fields, files);
            }
            if (path.endsWith("/sns/oauth2/access_token") || path.endsWith("/sns/userinfo")) {
                Object reply;
                synchronized (this) {
                    reply = api.wechat(path, fields);
                }
                send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> env = new LinkedHashMap<>();
            try {
                Object data;
                synchronized (this) {
                    data = api.handle(path.substring(1), fields, files);
                }
                env.put("Code", "0");
                env.put("Msg", "成功");
                env.put("Time", "" + System.currentTimeMillis() / 1000);
                env.put("ApiUrl", path);
                env.put("Data", data);
            } catch (Store.Fail f) {
                env.put("Code", "4");
                env.put("Msg", f.getMessage());
                env.put("Time", "" + System.currentTimeMillis() / 1000);
                env.put("ApiUrl", path);
            }
            send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Text parts go to fields, parts with a filename to files (by filename). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = latin.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (latin.startsWith("--", start)) break;
            int headEnd = latin.indexOf("\r\n\r\n", start);
            int next = latin.indexOf("\r\n" + delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(latin.substring(start, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] content = latin.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                files.put(filename.isEmpty() ? "file" : filename, content);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }
}
