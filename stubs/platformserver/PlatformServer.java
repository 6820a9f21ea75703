// Stand-in for the SDK's platform server (the base URL Api.miluurl): answers, in memory, the
// endpoints that the SDK calls through ApiService (POST, JSON, BaseResponse envelope), plus the
// web pay page and the agreement pages. Game config, activities, gifts, vouchers and service
// contacts come from seed.json beside this file; accounts, tokens, codes and orders live in memory.
package platformserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class PlatformServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** A 16x16 orange square, served for every img/* link of the seed (logo, float ball, game). */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAGUlEQVR42mP4WiP/nxLMMGrAqAGjBgwXAwDpfo8f43/3SQAAAABJRU5ErkJggg==");

    static class Account {
        String altUid, username, email, passwordHash;
        boolean visitor;
        final Map<String, String> bindings = new HashMap<String, String>();   // provider -> uid
        final Map<String, String> gifts = new HashMap<String, String>();      // gift id -> code
        final Set<String> vouchers = new HashSet<String>();
        final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    }

    static class Session { Account account; long expires; }

    static class Code { String code, type; long expires; }

    static class Order {
        String orderid, attach, productId, payMode, purchaseToken;
        Account account;
        boolean paid;
    }

    /** An error answer: thrown by the handlers, written as {"code":code,"message":message,"data":null}. */
    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String message) { super(message); this.code = code; }
    }

    private final HttpServer http;
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, Code> codes = new HashMap<String, Code>();           // e-mail -> last code
    private final List<Order> orders = new ArrayList<Order>();
    private final Set<String> usedGiftCodes = new HashSet<String>();
    /** Endpoints that answer with a server error; only a test's own call adds one. */
    public final Set<String> failing = java.util.Collections.synchronizedSet(new HashSet<String>());
    private int nextUid = 10000001;
    private int nextOrder = 1;

    private PlatformServer(int port) throws IOException {
        seed = loadSeed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static PlatformServer start(int port) {
        try {
            return new PlatformServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("platform server could not start on port " + port, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        PlatformServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[platformserver] listening on " + server.url());
    }

    // ---- for tests ----

    /** The last e-mail code made for this address, or null. */
    public synchronized String lastCode(String email) {
        Code c = codes.get(email.trim().toLowerCase());
        return c == null ? null : c.code;
    }

    /** The role reports stored for this account (by user name), oldest first. */
    public synchronized List<Map<String, String>> reports(String username) {
        Account a = findAccount(username);
        return a == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(a.reports);
    }

    /** The live seed data; a test may change values (e.g. update.latest, general.is_nslt_pay). */
    public JsonObject seed() {
        return seed;
    }

    // ---- HTTP ----

    private static JsonObject loadSeed() throws IOException {
        InputStream in = PlatformServer.class.getResourceAsStream("/platformserver/seed.json");
        if (in == null) {
            in = new FileInputStream("stubs/platformserver/seed.json");
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (failing.contains(path)) throw new IllegalStateException(path + " is set to fail");
            if ("GET".equals(ex.getRequestMethod())) {
                handleGet(ex, path);
                return;
            }
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            try {
                Object[] result;
                synchronized (this) {
                    result = dispatch(path, body, ex.getRequestHeaders());
                }
                answer.put("code", "200");
                answer.put("message", result[0]);
                answer.put("data", result[1]);
            } catch (Fail f) {
                answer.put("code", f.code);
                answer.put("message", f.getMessage());
                answer.put("data", null);
            }
            System.out.println("[platformserver] " + path + " -> " + answer.get("code") + " " + answer.get("message"));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).replace("{base}", url()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            String err = "{\"code\":\"500\",\"message\":\"服务器内部错误\",\"data\":null}";
            send(ex, 500, "application/json; charset=utf-8", err.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Returns {message, data} for a success answer; throws Fail for an error answer. */
    private Object[] dispatch(String path, JsonObject b, Headers h) {
        switch (path) {
            case "getGeneral": return ok("获取成功", seed.get("general"));
            case "getUpdate": return getUpdate(h);
            case "register": return register(b);
            case "login": return login(b);
            case "touristlogin": return touristLogin(b);
            case "firelogin": return fireLogin(b);
            case "boxAuth": return boxAuth(b);
            case "getMemberInfo": return ok("获取成功", memberInfo(account(h)));
            case "sendEmailCode": return sendEmailCode(b, h);
            case "retrievePass": return retrievePass(b);
            case "bindAccountPrvider": return bind(b, h);
            case "setPassword": return setPassword(b, h);
            case "cancelAccountNumber": return cancelAccount(h);
            case "report": return report(b, h);
            case "createPayOrder": return createPayOrder(b, h);
            case "verifyReceipt": return verifyReceipt(b, h);
            case "getPayStatus": return getPayStatus(b, h);
            case "getPopPosture": return ok("获取成功", seed.get("pop"));
            case "getActivitysV2": return getActivities(b);
            case "getActivity": return getActivity(b);
            case "getGifts": return getGifts(b, h);
            case "getGift": return getGift(b, h);
            case "receiveGift": return receiveGift(b, h);
            case "getVoucherList": return getVouchers(b, h);
            case "receiveVoucher": return receiveVoucher(b, h);
            case "getServerInfo": return ok("获取成功", seed.get("service"));
            default: throw new Fail("404", "接口不存在：" + path);
        }
    }

    private static Object[] ok(String message, Object data) {
        return new Object[]{message, data};
    }

    // ---- accounts ----

    private Object[] register(JsonObject b) {
        String name = str(b, "username").trim();
        if (!EMAIL.matcher(name).matches()) throw new Fail("400", "请输入正确的邮箱账号");
        checkNewPassword(str(b, "password"));
        if (findAccount(name) != null) throw new Fail("400", "该账号已被注册");
        Account a = newAccount(name, false);
        a.email = name.toLowerCase();
        a.passwordHash = hash(str(b, "password"));
        return ok("注册成功", loginInfo(a, newToken(a), true));
    }

    private Object[] login(JsonObject b) {
        Account a = findAccount(str(b, "username").trim());
        if (a == null) throw new Fail("400", "账号不存在");
        if (a.passwordHash == null) throw new Fail("400", "该账号未设置密码，请用原方式登录");
        if (!a.passwordHash.equals(hash(str(b, "password")))) throw new Fail("400", "密码错误");
        return ok("登录成功", loginInfo(a, newToken(a), false));
    }

    private Object[] touristLogin(JsonObject b) {
        Account a = findAccount(str(b, "username"));
        boolean isNew = a == null || !a.visitor;
        if (isNew) {
            a = newAccount(null, true);
            a.username = "guest_" + a.altUid;
        }
        return ok("登录成功", loginInfo(a, newToken(a), isNew));
    }

    private Object[] fireLogin(JsonObject b) {
        String uid = str(b, "uid"), provider = str(b, "provider");
        if (uid.isEmpty() || providerName(provider).isEmpty()) throw new Fail("400", "第三方登录信息有误");
        Account a = findBound(provider, uid);
        boolean isNew = a == null;
        if (isNew) {
            a = newAccount(null, false);
            a.username = providerName(provider) + "_" + a.altUid;
            a.bindings.put(provider, uid);
        }
        return ok("登录成功", loginInfo(a, newToken(a), isNew));
    }

    private Object[] boxAuth(JsonObject b) {
        String token = str(b, "token");
        Session s = sessions.get(token);
        if (s == null || s.expires < now() || !s.account.username.equals(str(b, "username"))) {
            throw new Fail("400", "登录已失效，请重新登录");
        }
        String expected = md5(str(b, "randomStr") + token + str(seed, "box_auth_secret") + str(b, "timeStamp"));
        if (!expected.equalsIgnoreCase(str(b, "sign"))) throw new Fail("400", "签名错误，请重新登录");
        s.expires = now() + seed.get("token_ttl_seconds").getAsLong() * 1000;
        return ok("登录成功", loginInfo(s.account, token, false));
    }

    private Object[] sendEmailCode(JsonObject b, Headers h) {
        String email = str(b, "email").trim().toLowerCase();
        String type = str(b, "type");
        if (!EMAIL.matcher(email).matches()) throw new Fail("400", "请输入正确的邮箱");
        Account owner = findAccount(email);
        if ("retrieve".equals(type) && owner == null) throw new Fail("400", "该邮箱未注册或未绑定账号");
        Session caller = sessions.get(header(h, "token"));
        if ("bind".equals(type) && owner != null && (caller == null || caller.account != owner)) throw new Fail("400", "该邮箱已绑定其他账号");
        Code c = new Code();
        c.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        c.type = type;
        c.expires = now() + seed.get("code_ttl_seconds").getAsLong() * 1000;
        codes.put(email, c);
        System.out.println("[platformserver] e-mail code for " + email + " (" + type + "): " + c.code);
        return ok("验证码已发送，请查收邮件", null);
    }

    private void useCode(String email, String type, String code) {
        Code c = codes.get(email);
        if (c == null || c.expires < now() || !c.type.equals(type) || !c.code.equals(code.trim())) {
            throw new Fail("400", "验证码错误或已过期");
        }
        codes.remove(email);
    }

    private Object[] retrievePass(JsonObject b) {
        String email = str(b, "email").trim().toLowerCase();
        checkNewPassword(str(b, "password"));
        useCode(email, "retrieve", str(b, "code"));
        Account a = findAccount(email);
        if (a == null) throw new Fail("400", "该邮箱未注册或未绑定账号");
        a.passwordHash = hash(str(b, "password"));
        dropSessions(a);
        return ok("密码重置成功", "密码重置成功");
    }

    private Object[] bind(JsonObject b, Headers h) {
        Account a = account(h);
        String provider = str(b, "provider");
        String message;
        switch (provider) {
            case "1":
            case "2":
            case "3": {
                String uid = str(b, "uid");
                if (uid.isEmpty()) throw new Fail("400", "第三方账号信息有误");
                Account other = findBound(provider, uid);
                if (other != null && other != a) throw new Fail("400", "该第三方账号已绑定其他账号");
                if (a.bindings.containsKey(provider) && !uid.equals(a.bindings.get(provider))) {
                    throw new Fail("400", "当前账号已绑定其他" + providerName(provider) + "账号");
                }
                a.bindings.put(provider, uid);
                message = "绑定成功";
                break;
            }
            case "4": {
                String email = str(b, "email").trim().toLowerCase();
                if (!EMAIL.matcher(email).matches()) throw new Fail("400", "请输入正确的邮箱");
                Account other = findAccount(email);
                if (other != null && other != a) throw new Fail("400", "该邮箱已绑定其他账号");
                useCode(email, "bind", str(b, "code"));
                a.email = email;
                message = "邮箱绑定成功";
                break;
            }
            case "5": {
                String name = str(b, "account").trim();
                if (name.isEmpty() || !name.matches("[\\x21-\\x7e]{4,64}")) throw new Fail("400", "账号需为4-64位字母、数字或符号");
                checkNewPassword(str(b, "password"));
                Account other = findAccount(name);
                if (other != null && other != a) throw new Fail("400", "该账号已被使用");
                if (!name.equals(a.email)) a.username = name;
                a.passwordHash = hash(str(b, "password"));
                a.visitor = false;
                message = "账号密码设置成功";
                break;
            }
            default:
                throw new Fail("400", "不支持的绑定方式");
        }
        return ok(message, loginInfo(a, header(h, "token"), false));
    }

    private Object[] setPassword(JsonObject b, Headers h) {
        Account a = account(h);
        if (a.passwordHash == null) throw new Fail("400", "当前账号未设置密码");
        if (!a.passwordHash.equals(hash(str(b, "oldPassword")))) throw new Fail("400", "原密码错误");
        checkNewPassword(str(b, "newPassword"));
        a.passwordHash = hash(str(b, "newPassword"));
        dropSessions(a);
        return ok("密码修改成功，请重新登录", null);
    }

    private Object[] cancelAccount(Headers h) {
        Account a = account(h);
        dropSessions(a);
        accounts.remove(a);
        return ok("账号已注销", null);
    }

    private Object[] report(JsonObject b, Headers h) {
        Account a = account(h);
        Map<String, String> role = new LinkedHashMap<String, String>();
        for (String k : new String[]{"roleId", "roleName", "roleLevel", "zoneId", "zoneName"}) {
            role.put(k, str(b, k));
        }
        for (Iterator<Map<String, String>> it = a.reports.iterator(); it.hasNext(); ) {
            Map<String, String> r = it.next();
            if (r.get("roleId").equals(role.get("roleId")) && r.get("zoneId").equals(role.get("zoneId"))) it.remove();
        }
        a.reports.add(role);
        return ok("上报成功", null);
    }

    private Account newAccount(String username, boolean visitor) {
        Account a = new Account();
        a.altUid = String.valueOf(nextUid++);
        a.username = username;
        a.visitor = visitor;
        accounts.add(a);
        return a;
    }

    /** The account whose user name, or bound e-mail (any case), is this name. */
    private Account findAccount(String name) {
        for (Account a : accounts) {
            if (a.username.equals(name) || (a.email != null && a.email.equalsIgnoreCase(name))) return a;
        }
        return null;
    }

    private Account findBound(String provider, String uid) {
        for (Account a : accounts) {
            if (uid.equals(a.bindings.get(provider))) return a;
        }
        return null;
    }

    /** The account of the "token" header; code 1046 when it is unknown or expired. */
    private Account account(Headers h) {
        Session s = sessions.get(header(h, "token"));
        if (s == null || s.expires < now()) throw new Fail("1046", "登录已过期，请重新登录");
        s.expires = now() + seed.get("token_ttl_seconds").getAsLong() * 1000;
        return s.account;
    }

    private String newToken(Account a) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x));
        Session s = new Session();
        s.account = a;
        s.expires = now() + seed.get("token_ttl_seconds").getAsLong() * 1000;
        sessions.put(sb.toString(), s);
        return sb.toString();
    }

    private void dropSessions(Account a) {
        sessions.values().removeIf(s -> s.account == a);
    }

    private Map<String, Object> loginInfo(Account a, String token, boolean isNew) {
        String time = String.valueOf(now() / 1000);
        Map<String, String> signed = new TreeMap<String, String>();
        signed.put("alt_uid", a.altUid);
        signed.put("logintime", time);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("username", a.username);
        m.put("alt_uid", a.altUid);
        m.put("token", token);
        m.put("logintime", Long.parseLong(time));
        m.put("sign", sign(signed));
        m.put("is_bind_email", a.email != null);
        m.put("is_new_user", isNew);
        return m;
    }

    private Map<String, Object> memberInfo(Account a) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("username", a.username);
        m.put("alt_uid", a.altUid);
        m.put("email", a.email == null ? "" : a.email);
        m.put("avatar", "{base}img/avatar.png");
        m.put("is_set_password", a.passwordHash != null);
        m.put("is_bind_google", a.bindings.containsKey("1"));
        m.put("is_bind_facebook", a.bindings.containsKey("2"));
        m.put("is_anonymity", a.visitor);
        return m;
    }

    private static void checkNewPassword(String password) {
        if (password.length() < 6 || password.length() > 32) throw new Fail("400", "密码长度需为6-32位");
    }

    private static String providerName(String provider) {
        return "1".equals(provider) ? "google" : "2".equals(provider) ? "facebook" : "3".equals(provider) ? "apple" : "";
    }

    // ---- game config ----

    private Object[] getUpdate(Headers h) {
        JsonObject u = seed.getAsJsonObject("update");
        String have = header(h, "update-version");
        boolean update = !have.isEmpty() && compareVersions(have, str(u, "latest")) < 0;
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("update", update);
        m.put("force", update && compareVersions(have, str(u, "force_below")) < 0);
        m.put("version", str(u, "latest"));
        m.put("content", str(u, "content"));
        m.put("url", str(u, "url"));
        return ok(update ? "有新版本" : "已是最新版本", m);
    }

    private static int compareVersions(String x, String y) {
        String[] a = x.split("[^0-9]+"), b = y.split("[^0-9]+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long p = i < a.length && !a[i].isEmpty() ? Long.parseLong(a[i]) : 0;
            long q = i < b.length && !b[i].isEmpty() ? Long.parseLong(b[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private Object[] getActivities(JsonObject b) {
        List<Object> items = new ArrayList<Object>();
        for (JsonElement e : seed.getAsJsonArray("activities")) {
            JsonObject a = e.getAsJsonObject();
            items.add(pick(a, "id", "acType", "type", "title", "left", "right"));
        }
        return ok("获取成功", page(items, b));
    }

    private Object[] getActivity(JsonObject b) {
        JsonObject a = byId(seed.getAsJsonArray("activities"), str(b, "id"));
        if (a == null) throw new Fail("404", "活动不存在");
        Map<String, Object> m = pick(a, "id", "title", "receiveDesc", "dateRange", "content");
        m.put("gameName", str(seed.getAsJsonObject("game"), "name"));
        return ok("获取成功", m);
    }

    private Object[] getGifts(JsonObject b, Headers h) {
        Account a = account(h);
        boolean received = b.has("isReceived") && b.get("isReceived").getAsBoolean();
        String type = str(b, "type");
        List<Object> items = new ArrayList<Object>();
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            if (received ? !a.gifts.containsKey(str(g, "id")) : !type.isEmpty() && !type.equals(str(g, "type"))) continue;
            items.add(gift(g, a));
        }
        return ok("获取成功", page(items, b));
    }

    private Object[] getGift(JsonObject b, Headers h) {
        Account a = account(h);
        JsonObject g = byId(seed.getAsJsonArray("gifts"), str(b, "id"));
        if (g == null) throw new Fail("404", "礼包不存在");
        Map<String, Object> m = gift(g, a);
        JsonObject game = seed.getAsJsonObject("game");
        Map<String, Object> img = new LinkedHashMap<String, Object>();
        img.put("thumb", str(game, "thumb"));
        Map<String, Object> gm = new LinkedHashMap<String, Object>();
        gm.put("name", str(game, "name"));
        gm.put("img", img);
        m.put("game", gm);
        return ok("获取成功", m);
    }

    private Object[] receiveGift(JsonObject b, Headers h) {
        Account a = account(h);
        JsonObject g = byId(seed.getAsJsonArray("gifts"), str(b, "id"));
        if (g == null) throw new Fail("404", "礼包不存在");
        if (a.gifts.containsKey(str(g, "id"))) throw new Fail("400", "您已领取过该礼包");
        String code = null;
        for (JsonElement c : g.getAsJsonArray("codes")) {
            if (!usedGiftCodes.contains(c.getAsString())) {
                code = c.getAsString();
                break;
            }
        }
        if (code == null) throw new Fail("400", "礼包已被领完");
        usedGiftCodes.add(code);
        a.gifts.put(str(g, "id"), code);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("giftKey", code);
        return ok("领取成功", m);
    }

    private Map<String, Object> gift(JsonObject g, Account a) {
        Map<String, Object> m = pick(g, "id", "type", "name", "content", "instructions", "vip_level_desc", "startTime", "endTime");
        String code = a.gifts.get(str(g, "id"));
        m.put("received", code != null);
        m.put("giftKey", code == null ? "" : code);
        return m;
    }

    private Object[] getVouchers(JsonObject b, Headers h) {
        Account a = account(h);
        boolean mine = "myvoucher".equals(str(b, "type"));
        List<Object> items = new ArrayList<Object>();
        for (JsonElement e : seed.getAsJsonArray("vouchers")) {
            JsonObject v = e.getAsJsonObject();
            boolean has = a.vouchers.contains(str(v, "id"));
            if (mine && !has) continue;
            Map<String, Object> m = pick(v, "id", "name", "amount", "start_time", "end_time", "useEndDateTime", "voucher_type",
                    "receiveMaxDesc", "game_id", "game_name", "game_type", "except_games", "use_type", "meet_amount");
            m.put("is_received", has ? "1" : "0");
            items.add(m);
        }
        return ok("获取成功", page(items, b));
    }

    private Object[] receiveVoucher(JsonObject b, Headers h) {
        Account a = account(h);
        JsonObject v = byId(seed.getAsJsonArray("vouchers"), str(b, "id"));
        if (v == null) throw new Fail("404", "代金券不存在");
        if (!a.vouchers.add(str(v, "id"))) throw new Fail("400", "您已领取过该代金券");
        return ok("领取成功", null);
    }

    /** One page of items, as {"list":[...],"pagination":{currentPage,perPage,totalCount}}. */
    private static Map<String, Object> page(List<Object> items, JsonObject b) {
        JsonObject p = b.has("pagination") && b.get("pagination").isJsonObject() ? b.getAsJsonObject("pagination") : new JsonObject();
        int page = Math.max(1, p.has("page") ? p.get("page").getAsInt() : 1);
        int size = Math.max(1, p.has("size") ? p.get("size").getAsInt() : 20);
        int from = Math.min(items.size(), (page - 1) * size);
        Map<String, Object> pagination = new LinkedHashMap<String, Object>();
        pagination.put("currentPage", page);
        pagination.put("perPage", size);
        pagination.put("totalCount", items.size());
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("list", new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + size))));
        m.put("pagination", pagination);
        return m;
    }

    // ---- payment ----

    private Object[] createPayOrder(JsonObject b, Headers h) {
        Account a = account(h);
        Map<String, String> signed = new TreeMap<String, String>();
        for (String k : new String[]{"server_id", "role_id", "attach", "paytype", "product_name", "product_desc", "product_id", "time"}) {
            signed.put(k, str(b, k));
        }
        if (!sign(signed).equalsIgnoreCase(str(b, "sign"))) return ok("签名错误", payResult(0, "签名错误", null));
        if (str(b, "product_id").isEmpty()) return ok("商品ID不能为空", payResult(0, "商品ID不能为空", null));
        Order o = new Order();
        o.orderid = "ML" + (now() / 1000) + String.format(Locale.ROOT, "%04d", nextOrder++);
        o.attach = str(b, "attach");
        o.productId = str(b, "product_id");
        boolean google = seed.getAsJsonObject("general").get("is_nslt_pay").getAsBoolean()
                && seed.getAsJsonArray("google_channels").contains(new JsonPrimitive(header(h, "agent")));
        o.payMode = google ? "0" : "1";
        o.account = a;
        orders.add(o);
        return ok("下单成功", payResult(1, "下单成功", o));
    }

    private Object[] verifyReceipt(JsonObject b, Headers h) {
        Account a = account(h);
        Map<String, String> signed = new TreeMap<String, String>();
        for (String k : new String[]{"order_id", "receipt", "signature"}) {
            signed.put(k, str(b, k));
        }
        if (!sign(signed).equalsIgnoreCase(str(b, "sign"))) return ok("签名错误", payResult(0, "签名错误", null));
        Order o = null;
        for (Order x : orders) {
            if (x.orderid.equals(str(b, "order_id")) && x.account == a) o = x;
        }
        if (o == null) return ok("订单不存在", payResult(0, "订单不存在", null));
        JsonObject receipt;
        try {
            receipt = JsonParser.parseString(str(b, "receipt")).getAsJsonObject();
        } catch (RuntimeException e) {
            return ok("支付凭证无效", payResult(0, "支付凭证无效", o));
        }
        String token = str(receipt, "purchaseToken");
        if (!o.productId.equals(str(receipt, "productId"))) return ok("凭证与订单商品不符", payResult(0, "凭证与订单商品不符", o));
        if (receipt.has("purchaseState") && receipt.get("purchaseState").getAsInt() != 0) {
            return ok("支付未完成", payResult(0, "支付未完成", o));
        }
        for (Order x : orders) {
            if (x != o && !token.isEmpty() && token.equals(x.purchaseToken)) return ok("该支付凭证已使用", payResult(0, "该支付凭证已使用", o));
        }
        if (o.paid && !token.equals(o.purchaseToken)) return ok("订单已支付", payResult(0, "订单已支付", o));
        o.paid = true;
        o.purchaseToken = token;
        return ok("验证成功", payResult(1, "验证成功", o));
    }

    private Object[] getPayStatus(JsonObject b, Headers h) {
        Account a = account(h);
        Order o = null;
        for (Order x : orders) {
            if (x.account == a && x.attach.equals(str(b, "attach"))) o = x;
        }
        if (o == null) return ok("订单不存在", null);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("username", a.username);
        m.put("orderid", o.orderid);
        m.put("attach", o.attach);
        m.put("product_id", o.productId);
        m.put("status", o.paid ? 1 : 0);
        m.put("pay_status", o.paid ? "已支付" : "未支付");
        return ok("获取成功", m);
    }

    private static Map<String, Object> payResult(int status, String msg, Order o) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("orderid", o == null ? "" : o.orderid);
        m.put("pay_mode", o == null ? "" : o.payMode);
        m.put("product_id", o == null ? "" : o.productId);
        return m;
    }

    // ---- GET pages: pay, userAgreement, privacyPolicy, img/* ----

    private void handleGet(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("img/")) {
            send(ex, 200, "image/png", PNG);
            return;
        }
        String title, body;
        JsonObject pages = seed.getAsJsonObject("pages");
        if ("pay".equals(path)) {
            title = "支付";
            synchronized (this) {
                body = payPage(ex.getRequestURI().getRawQuery());
            }
        } else if (pages.has(path)) {
            title = str(pages.getAsJsonObject(path), "title");
            body = str(pages.getAsJsonObject(path), "body");
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.replace("{base}", url()).getBytes(StandardCharsets.UTF_8));
    }

    /** The web pay page: the query's order values, the sign check, and a button that pays the order. */
    private String payPage(String rawQuery) throws IOException {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (rawQuery != null) {
            for (String part : rawQuery.split("&")) {
                int i = part.indexOf('=');
                if (i > 0) q.put(URLDecoder.decode(part.substring(0, i), "UTF-8"), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
            }
        }
        StringBuilder sb = new StringBuilder("<table>");
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (!"confirm".equals(e.getKey())) sb.append("<tr><td>").append(esc(e.getKey())).append("</td><td>").append(esc(e.getValue())).append("</td></tr>");
        }
        sb.append("</table>");
        String[] keys = {"amount", "attach", "product_desc", "product_name", "role_id", "server_id", "time", "username"};
        StringBuilder plain = new StringBuilder();
        for (String k : keys) {
            plain.append(plain.length() == 0 ? "" : "&").append(k).append('=').append(q.containsKey(k) ? q.get(k) : "");
        }
        boolean signOk = md5(plain + "&key=" + str(seed, "pay_page_key")).equalsIgnoreCase(q.get("sign") == null ? "" : q.get("sign"));
        Account a = q.containsKey("username") ? findAccount(q.get("username")) : null;
        Order o = null;
        for (Order x : orders) {
            if (a != null && x.account == a && x.attach.equals(q.get("attach"))) o = x;
        }
        if (q.containsKey("attach")) {
            if (!signOk) {
                sb.append("<p>签名校验失败</p>");
            } else if (o == null) {
                sb.append("<p>未找到订单</p>");
            } else {
                if ("1".equals(q.get("confirm"))) o.paid = true;
                sb.append("<p>订单号：").append(esc(o.orderid)).append("，").append(o.paid ? "支付成功" : "待支付").append("</p>");
                if (!o.paid) sb.append("<p><a href=\"pay?").append(esc(rawQuery)).append("&amp;confirm=1\">确认支付</a></p>");
            }
        }
        sb.append("<script>function go(n,v){if(window.raldeto)raldeto.jump(JSON.stringify({name:n,value:v}));}</script>")
                .append("<p><button onclick=\"go('sdkkefu','')\">联系客服</button> ")
                .append("<button onclick=\"go('webview','{base}userAgreement')\">用户协议</button> ")
                .append("<button onclick=\"go('closeWebView','')\">关闭</button></p>");
        return sb.toString();
    }

    // ---- helpers ----

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Map<String, Object> pick(JsonObject o, String... keys) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (String k : keys) {
            m.put(k, o.has(k) ? o.get(k) : "");
        }
        return m;
    }

    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String header(Headers h, String name) {
        String v = h.getFirst(name);
        return v == null ? "" : v;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    /** Same as DisplayUtil.getSign: k=v joined by "&" in the map's order, then "&key=" + secret, MD5 lower-case hex. */
    private String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return md5(sb + "&key=" + str(seed, "secret_key"));
    }

    private static String md5(String s) {
        return digest("MD5", s);
    }

    private static String hash(String password) {
        return digest("SHA-256", "platformserver:" + password);
    }

    private static String digest(String algorithm, String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
