// Stand-in for the blacklist app's HTTPS server (/blacklistsys/...). It is NOT the real server:
// a small test double that answers the app's requests from a plain data file.
// Run from the project root: java stubs/BlacklistServer.java <port> [data-file]
// Port 0 picks a free port; when ready it prints "listening <port>" and serves until killed.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BlacklistServer {
    static final String PORTAL = "/blacklistsys/AppServicePortal";
    static final String CONFIG = "/blacklistsys/AppServiceResponse";
    static final int PAGE_SIZE = 20, HELP_PAGE_SIZE = 10;
    static final String ANY = "不限";

    // Field names of the "case" (court blacklist) and "ent" (enterprise/factoring) lines, in file order.
    static final String[] CASE = {"masRefcode", "jugeunit", "custname", "inchargeName", "orgnum",
        "publishdate", "caseno", "refrenceno", "buildDate", "acceptDate", "duty", "perform", "unperform", "source"};
    static final String[] ENT = {"flag", "masRefcode", "custname", "inchargeName", "orgnum", "rsnType",
        "rsnContent", "tradePosition", "regno", "foundDate", "bussfromdate", "busstodate", "registCapital",
        "registCcy", "address", "bussSummary", "custkind", "trade", "acceptDate", "regCount", "source"};
    static final Map<String, Integer> WIDTH = Map.of("version", 1, "user", 3, "prov", 2, "city", 3,
        "court", 2, "case", CASE.length, "ent", ENT.length, "help", 2);
    static final Set<String> NEEDS_LOGIN = Set.of("GetCourtName", "getBlacklist", "getBlackDetail",
        "getEnterpriseBlacklist", "getEnterpriseBlackDetail", "getHelplist");

    static final Map<String, List<String[]>> data = new HashMap<>();
    static final Map<String, String[]> courtPlace = new HashMap<>(); // court name -> {province id, city id, province name}
    static final Map<String, String[]> cases = new HashMap<>();      // masRefcode -> case fields
    static final Map<String, String[]> ents = new HashMap<>();       // masRefcode -> ent fields
    static final Set<String> sessions = ConcurrentHashMap.newKeySet();
    static final Map<String, Integer> looks = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: java stubs/BlacklistServer.java <port> [data-file]");
            System.exit(2);
        }
        load(Path.of(args.length > 1 ? args[1] : "stubs/blacklist-data.txt"));
        InetSocketAddress addr = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.parseInt(args[0]));
        HttpsServer server = HttpsServer.create(addr, 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", BlacklistServer::handle);
        server.start();
        System.out.println("listening " + server.getAddress().getPort());
        System.out.flush();
    }

    // ---- data ----

    static void load(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            Integer width = WIDTH.get(f[0]);
            if (width == null || f.length != width + 1) throw new IOException(file + ":" + (i + 1) + ": bad line");
            data.computeIfAbsent(f[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 1, f.length));
        }
        if (list("version").size() != 1 || version().length() != 10) throw new IOException("need one 10-character version");
        for (String[] c : list("court")) {
            String[] city = find("city", 1, c[0]), prov = find("prov", 0, city[0]);
            courtPlace.put(c[1], new String[] {prov[0], city[1], prov[1]});
        }
        for (String[] e : list("case")) {
            date(e[5]);
            if (!courtPlace.containsKey(e[1])) throw new IOException("unknown court " + e[1]);
            if (cases.put(e[0], e) != null) throw new IOException("duplicate code " + e[0]);
        }
        for (String[] e : list("ent")) {
            if (ents.put(e[1], e) != null || cases.containsKey(e[1])) throw new IOException("duplicate code " + e[1]);
        }
    }

    static List<String[]> list(String kind) {
        return data.getOrDefault(kind, List.of());
    }

    static String version() {
        return list("version").get(0)[0];
    }

    static String[] find(String kind, int idField, String id) throws IOException {
        for (String[] r : list(kind)) if (r[idField].equals(id)) return r;
        throw new IOException("unknown " + kind + " " + id);
    }

    // ---- HTTP ----

    static void handle(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath(), type = "application/json;charset=UTF-8", body;
        int status = 200;
        try {
            if (path.equals(CONFIG)) {
                type = "application/xml;charset=UTF-8";
                body = configXml(version());
            } else if (path.equals(PORTAL)) {
                body = json(portal(query(ex.getRequestURI().getRawQuery())));
            } else {
                status = 404;
                body = json(reply("2", "未知的请求地址：" + path, null));
            }
        } catch (IllegalArgumentException e) {
            body = json(reply("2", e.getMessage(), null));
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = json(reply("2", "服务器内部错误", null));
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            q.putIfAbsent(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
        }
        return q;
    }

    static Map<String, Object> portal(Map<String, String> q) {
        String type = q.getOrDefault("type", "");
        if (NEEDS_LOGIN.contains(type) && !loggedIn(q.get("sessionid"))) return reply("2", "用户未登录，请重新登录", null);
        switch (type) {
            case "login": return login(q);
            case "Getpassword": return getPassword(q);
            case "GetCourtName": return courts(q);
            case "getBlacklist": return blacklist(q);
            case "getBlackDetail": return blackDetail(q);
            case "getEnterpriseBlacklist": return enterpriseBlacklist(q);
            case "getEnterpriseBlackDetail": return enterpriseBlackDetail(q);
            case "getHelplist": return helpList(q);
            default: return reply("2", "未知的请求类型：" + type, null);
        }
    }

    static boolean loggedIn(String sessionId) {
        return sessionId != null && sessionId.length() > 1 && sessions.contains(sessionId.substring(1));
    }

    // ---- request types ----

    static Map<String, Object> login(Map<String, String> q) {
        String sid = q.getOrDefault("sessionid", "");
        if (sid.isEmpty()) throw new IllegalArgumentException("缺少参数sessionid");
        boolean ok = false;
        for (String[] u : list("user")) ok |= u[0].equals(q.get("userid")) && u[1].equals(q.get("password"));
        if (ok) sessions.add(sid);
        String isUpdate = version().equals(q.get("version")) ? "1" : "2";
        return reply("1", ok ? "登录成功" : "用户名或密码错误", obj("flag", String.valueOf(ok), "isUpdate", isUpdate));
    }

    static Map<String, Object> getPassword(Map<String, String> q) {
        String id = q.getOrDefault("userid", "");
        for (String[] u : list("user")) {
            if (u[0].equals(id) || u[2].equalsIgnoreCase(id)) return reply("1", "密码已发送至您的邮箱" + u[2] + "，请查收", null);
        }
        return reply("2", "账号不存在：" + id, null);
    }

    static Map<String, Object> courts(Map<String, String> q) {
        LocalDate from = date(q.get("date1")), to = date(q.get("date2"));
        List<Object> rows = new ArrayList<>();
        for (String[] c : list("court")) {
            String[] at = courtPlace.get(c[1]);
            if (!same(q.get("provCode"), at[0]) || !same(q.get("cityCode"), at[1]) || !same(q.get("jugement"), c[1])) continue;
            int num = 0;
            for (String[] e : list("case")) {
                LocalDate d = date(e[5]);
                if (e[1].equals(c[1]) && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) num++;
            }
            rows.add(obj("province", at[2], "jugement", c[1], "num", String.valueOf(num)));
        }
        return reply("1", "查询成功", obj("rows", page(rows, q, 0, PAGE_SIZE)));
    }

    static Map<String, Object> blacklist(Map<String, String> q) {
        List<Object> rows = new ArrayList<>();
        for (String[] e : list("case")) {
            if (same(q.get("jugement"), e[1]) && like(q, CASE, e)) rows.add(row(CASE, e));
        }
        return reply("1", "查询成功", obj("rows", page(rows, q, 0, PAGE_SIZE)));
    }

    static Map<String, Object> enterpriseBlacklist(Map<String, String> q) {
        List<Object> rows = new ArrayList<>();
        for (String[] e : list("ent")) {
            if (same(q.get("flag"), e[0]) && like(q, ENT, e)) rows.add(row(ENT, e));
        }
        return reply("1", "查询成功", obj("rows", page(rows, q, 0, PAGE_SIZE)));
    }

    static Map<String, Object> blackDetail(Map<String, String> q) {
        String[] e = cases.get(q.getOrDefault("masrefcode", ""));
        if (e == null) return reply("2", "未找到该失信记录", null);
        Map<String, Object> o = fields(CASE, e, 1);
        o.put("province", courtPlace.get(e[1])[2]);
        o.put("qryCount", String.valueOf(looks.merge(e[0], 1, Integer::sum)));
        return reply("1", "查询成功", o);
    }

    static Map<String, Object> enterpriseBlackDetail(Map<String, String> q) {
        String[] e = ents.get(q.getOrDefault("masrefcode", ""));
        if (e == null || !same(q.get("flag"), e[0])) return reply("2", "未找到该黑名单记录", null);
        Map<String, Object> o = fields(ENT, e, 2);
        o.put("qryCount", String.valueOf(looks.merge(e[1], 1, Integer::sum)));
        return reply("1", "查询成功", o);
    }

    static Map<String, Object> helpList(Map<String, String> q) {
        List<Object> rows = new ArrayList<>();
        for (String[] h : list("help")) rows.add(obj("question", h[0], "answer", h[1]));
        return reply("1", "查询成功", obj("total", rows.size(), "rows", page(rows, q, 1, HELP_PAGE_SIZE)));
    }

    // ---- helpers ----

    static boolean same(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    static boolean like(Map<String, String> q, String[] names, String[] e) {
        List<String> n = List.of(names);
        return has(q.get("custname"), e[n.indexOf("custname")]) && has(q.get("inchargename"), e[n.indexOf("inchargeName")])
            && has(q.get("orgnum"), e[n.indexOf("orgnum")]);
    }

    static boolean has(String wanted, String value) {
        return wanted == null || value.contains(wanted);
    }

    static Map<String, Object> row(String[] names, String[] e) {
        Map<String, Object> all = fields(names, e, 0);
        return obj("masRefcode", all.get("masRefcode"), "custname", all.get("custname"),
            "inchargeName", all.get("inchargeName"), "orgnum", all.get("orgnum"));
    }

    static Map<String, Object> fields(String[] names, String[] e, int from) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = from; i < names.length; i++) o.put(names[i], e[i]);
        return o;
    }

    static List<Object> page(List<Object> rows, Map<String, String> q, int first, int size) {
        int p;
        try {
            p = Integer.parseInt(q.getOrDefault("page", String.valueOf(first)).trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("页码格式错误：" + q.get("page"));
        }
        if (p < first) throw new IllegalArgumentException("页码错误：" + p);
        int start = (int) Math.min((long) (p - first) * size, rows.size());
        return rows.subList(start, Math.min(start + size, rows.size()));
    }

    /** Parses yyyy-M-d (padded or not); null stays null. */
    static LocalDate date(String s) {
        if (s == null) return null;
        try {
            String[] p = s.trim().split("-");
            if (p.length != 3) throw new IllegalArgumentException();
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("日期格式错误：" + s);
        }
    }

    static Map<String, Object> reply(String result, String code, Object object) {
        Map<String, Object> r = obj("result", result, "resultcode", code);
        if (object != null) r.put("object", object);
        return r;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        json(sb, v);
        return sb.toString();
    }

    static void json(StringBuilder sb, Object v) {
        if (v instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                json(sb, e.getKey());
                sb.append(':');
                json(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) sb.append(',');
                json(sb, l.get(i));
            }
            sb.append(']');
        } else if (v instanceof Number) {
            sb.append(v);
        } else {
            sb.append('"');
            for (char c : String.valueOf(v).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    /** The provinces config: every list starts with its "不限" (any) entry of id 0. */
    static String configXml(String version) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<provinces version=\"").append(xml(version)).append("\">\n");
        List<String[]> provinces = new ArrayList<>();
        provinces.add(new String[] {"0", ANY});
        provinces.addAll(list("prov"));
        for (String[] p : provinces) {
            sb.append("    <province id=\"").append(xml(p[0])).append("\" name=\"").append(xml(p[1])).append("\">\n");
            sb.append("        <city id=\"0\" name=\"").append(ANY).append("\">\n");
            sb.append("            <jugement name=\"").append(ANY).append("\"/>\n");
            sb.append("        </city>\n");
            for (String[] city : list("city")) {
                if (!city[0].equals(p[0])) continue;
                sb.append("        <city id=\"").append(xml(city[1])).append("\" name=\"").append(xml(city[2])).append("\">\n");
                sb.append("            <jugement name=\"").append(ANY).append("\"/>\n");
                for (String[] c : list("court")) {
                    if (c[0].equals(city[1])) sb.append("            <jugement name=\"").append(xml(c[1])).append("\"/>\n");
                }
                sb.append("        </city>\n");
            }
            sb.append("    </province>\n");
        }
        return sb.append("</provinces>\n").toString();
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A fresh self-signed key for 127.0.0.1, made by the JDK's keytool in a temp dir. */
    static SSLContext sslContext() throws Exception {
        Path dir = Files.createTempDirectory("blacklist-stub"), file = dir.resolve("key.p12");
        String pass = UUID.randomUUID().toString();
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-storetype", "PKCS12",
            "-keystore", file.toString(), "-storepass", pass, "-keypass", pass,
            "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            store.load(in, pass.toCharArray());
        }
        Files.delete(file);
        Files.delete(dir);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
