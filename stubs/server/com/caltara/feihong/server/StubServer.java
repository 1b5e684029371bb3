// Stands in for the app's backend (the flyCms* HTTP API behind ApiConstant.HOST and the H5 pages
// under h5/), which cannot be had. It answers every endpoint of the app's Retrofit interfaces
// (api/UserApi, NewApi, MoneyApi, LifeApi, TinyVideoApi, YellowPagersApi) in the app's Result
// envelope, working on its own in-memory state (State), seeded at start with a small data set.
// There is no SMS gateway: codes are logged and readable through lastCode(phone).
// Start: StubServer.start(port) on 127.0.0.1 (0 = a free port), or main(args) with the port as
// the first argument (default 8081).
package com.caltara.feihong.server;

import com.caltara.feihong.server.State.*;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {
    static final String OK = "000000", BAD = "100000", NOT_FOUND = "100010";

    interface Handler { Object handle(Req r) throws Exception; }

    /** A refusal: the HTTP status, the resp_code and the resp_message the client toasts. */
    static class ApiError extends RuntimeException {
        final int status; final String code;
        ApiError(int status, String code, String message) { super(message); this.status = status; this.code = code; }
    }

    static class Part { String name, filename, type; byte[] data; }

    /** One request: path, the base URL it came to, its token, fields (query, form or multipart). */
    static class Req {
        String path, base, token, message = "成功";
        final Map<String, String> p = new HashMap<>();
        final List<Part> files = new ArrayList<>();

        String str(String name) { String v = p.get(name); return v == null ? "" : v.trim(); }
        boolean has(String name) { return p.containsKey(name); }
        int num(String name, int def) {
            String v = str(name);
            try { return v.isEmpty() ? def : Integer.parseInt(v); } catch (NumberFormatException e) { throw fail(BAD, "参数错误: " + name); }
        }
        long lng(String name) {
            String v = str(name);
            try { return v.isEmpty() ? 0 : Long.parseLong(v); } catch (NumberFormatException e) { throw fail(BAD, "参数错误: " + name); }
        }
        /** 0-based page index; missing or "" is page 0. */
        int page(String name) { return Math.max(num(name, 0), 0); }
        int size(String name, int def) { int s = num(name, def); return s > 0 ? s : def; }
    }

    static ApiError fail(String code, String message) { return new ApiError(HttpURLConnection.HTTP_OK, code, message); }

    private final State st = new State();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Random random = new Random();
    private final Map<String, String> lastCodes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    // ---- start / stop ----

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::exchange);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code made for this phone (there is no SMS gateway), or null. */
    public String lastCode(String phone) {
        synchronized (st) { return lastCodes.get(phone); }
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("[StubServer] listening on " + s.baseUrl() + " (seeded users 13800000001 / 13800000002, password 123456)");
    }

    StubServer() {
        // accounts
        routes.put("flyCmsUser/validate/sendSmsCode", this::sendSmsCode);
        routes.put("flyCmsUser/user/login", this::login);
        routes.put("flyCmsUser/user/app/registered", this::register);
        routes.put("flyCmsUser/user/forgetPassword", this::forgetPassword);
        routes.put("flyCmsUser/oauth/wechat/wachatOauthRedirect", this::wechatLogin);
        routes.put("flyCmsUser/oauth/qq/app/isRegistered", this::qqIsRegistered);
        routes.put("flyCmsUser/oauth/qq/app/registered", this::qqLogin);
        routes.put("flyCmsUser/user/perfectInfo", this::perfectInfo);
        routes.put("flyCmsUser/user/logout", this::logout);
        // messages, favourites, history, settings
        routes.put("flyCmsUser/user/message/findByMessageType", this::messages);
        routes.put("flyCmsUser/user/message/updateStatus", this::messagesRead);
        routes.put("flyCmsUser/user/message/isNotReady", this::unreadTypes);
        routes.put("flyCmsNews/collect/addCollect", this::addCollect);
        routes.put("flyCmsNews/collect/removeCollect", this::removeCollect);
        routes.put("flyCmsNews/collect/getCollectRecords", this::collects);
        routes.put("flyCmsUser/user/getBrowseRecords", this::history);
        routes.put("flyCmsSystem/version/getLatestVersionOfAPK", r -> st.apk);
        routes.put("flyCmsUser/setting/uploadImg", this::upload);
        routes.put("flyCmsUser/setting/feedback", this::feedback);
        // news
        routes.put("flyCmsNews/articleCategory/query", r -> st.channels);
        routes.put("flyCmsNews/article/getHotNews", this::hotWords);
        routes.put("flyCmsNews/article/getNews", this::news);
        routes.put("flyCmsNews/article/getNewsByKeyword", this::search);
        routes.put("flyCmsUser/task/readArticleReward", this::readReward);
        routes.put("flyCmsNews/comment/release", this::sendComment);
        routes.put("flyCmsNews/comment/list", this::comments);
        routes.put("flyCmsNews/comment/query", this::replies);
        routes.put("flyCmsNews/comment/digg", this::digg);
        // money
        routes.put("flyCmsUser/funds/findScoreDetailByUserIdAndIncomeType", this::scoreDetails);
        routes.put("flyCmsUser/funds/getUserAccount", this::accounts);
        // life, banners
        routes.put("flyCmsThreeAPI/lifeService/list", r -> st.lifeServices);
        routes.put("flyCmsSystem/banner/appHomeBanners", this::banner);
        // short videos
        routes.put("flyCmsNews/video/list", this::videoList);
        routes.put("flyCmsNews/video/query", this::videosOfUser);
        routes.put("flyCmsNews/video/readAndDigg", this::videoDigg);
        routes.put("flyCmsNews/video/delete", this::videoDelete);
        routes.put("flyCmsNews/video/update", this::videoUpdate);
        routes.put("flyCmsNews/video/release", this::videoRelease);
        // yellow pages
        routes.put("flyCmsSystem/yellowPages/list", this::companies);
        routes.put("flyCmsSystem/yellowPages/category/list", r -> st.categories);
        routes.put("flyCmsSystem/yellowPages/region/list", r -> st.regions);
        routes.put("flyCmsSystem/yellowPages/save", this::saveCompany);
    }

    // ---- HTTP plumbing ----

    private void exchange(HttpExchange ex) throws IOException {
        int status = HttpURLConnection.HTTP_OK;
        String type = "application/json; charset=utf-8", text;
        byte[] raw = null;
        try {
            Req r = parse(ex);
            Handler h = routes.get(r.path);
            synchronized (st) {
                if (r.path.startsWith("h5/")) {
                    type = "text/html; charset=utf-8";
                    text = page(r);
                    if (text == null) { status = HttpURLConnection.HTTP_NOT_FOUND; text = html("页面不存在", "<p>没有这个页面</p>"); }
                } else if (r.path.startsWith("files/")) {
                    Stored f = st.files.get(r.path.substring(6));
                    if (f == null) { status = HttpURLConnection.HTTP_NOT_FOUND; type = "text/plain"; text = "not found"; }
                    else { type = f.type; raw = f.data; text = null; }
                } else if (h == null) {
                    status = HttpURLConnection.HTTP_NOT_FOUND;
                    text = envelope(null, "404", "接口不存在: " + r.path);
                } else {
                    try {
                        Object result = h.handle(r);
                        text = envelope(result, OK, r.message);
                    } catch (ApiError e) {
                        status = e.status;
                        text = envelope(null, e.code, e.getMessage());
                    }
                }
                if (text != null) text = text.replace(State.HOST, r.base);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = HttpURLConnection.HTTP_INTERNAL_ERROR;
            text = envelope(null, "999999", "服务器内部错误");
        }
        byte[] body = raw != null ? raw : text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private String envelope(Object result, String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", result);
        m.put("resp_message", message);
        m.put("resp_code", code);
        return gson.toJson(m);
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        // Retrofit strips the leading space of " flyCmsUser/user/message/..."; tolerate it encoded too.
        r.path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").replaceFirst("^/+", "").trim();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null && !host.isEmpty() ? host : "127.0.0.1:" + port()) + "/";
        r.token = ex.getRequestHeaders().getFirst("token");
        if (r.token == null) r.token = "";
        r.token = r.token.trim();
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        contentType = contentType == null ? "" : contentType;
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        } else if (contentType.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (m.find()) multipart(body, m.group(1), r);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body at its boundary; parts with a filename are files, others fields. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), blankLine = indexOf(body, headEnd, start);
            if (next < 0 || blankLine < 0 || blankLine > next) break;
            Part part = new Part();
            for (String line : new String(body, start, blankLine - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    Matcher nameMatcher = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(line);
                    Matcher filenameMatcher = Pattern.compile("filename=\"([^\"]*)\"").matcher(line);
                    if (nameMatcher.find()) part.name = nameMatcher.group(1);
                    if (filenameMatcher.find()) part.filename = filenameMatcher.group(1);
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            part.data = Arrays.copyOfRange(body, blankLine + 4, Math.max(blankLine + 4, next - 2));
            if (part.filename != null) r.files.add(part);
            else if (part.name != null) r.p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- helpers ----

    /** The user of the request's token header, or null. */
    private User optUser(Req r) {
        Integer id = st.tokens.get(r.token);
        return id == null ? null : st.users.get(id);
    }

    /** The user of the request's token, or HTTP 401 with 999998, which sends the app to its login screen. */
    private User user(Req r) {
        User u = optUser(r);
        if (u == null) throw new ApiError(HttpURLConnection.HTTP_UNAUTHORIZED, "999998", "登录失效，请重新登录");
        return u;
    }

    /** A copy for one answer (per-user fields such as isDigg are set on it, not on the state). */
    @SuppressWarnings("unchecked")
    private <T> T copy(T value) { return (T) gson.fromJson(gson.toJson(value), value.getClass()); }

    private static <T> List<T> newestFirst(List<T> list, Comparator<T> byTime) {
        List<T> sorted = new ArrayList<>(list);
        sorted.sort(byTime.reversed());
        return sorted;
    }

    private static <T> List<T> filter(java.util.Collection<T> c, Predicate<T> p) {
        return c.stream().filter(p).collect(Collectors.toList());
    }

    private JsonObject info(User u, String token) {
        JsonObject json = gson.toJsonTree(u).getAsJsonObject();
        json.addProperty("token", token);
        return json;
    }

    private void checkPhone(String phone) {
        if (!phone.matches("\\d{5,15}")) throw fail("100001", "请输入正确的手机号");
    }

    /** Checks the SMS code sent to this phone and uses it up. */
    private void useCode(String phone, String code) {
        String sent = st.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) throw fail("100002", "验证码错误或已失效");
        st.smsCodes.remove(phone);
    }

    private String store(Part part) {
        String name = part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String lower = name.toLowerCase(), type = part.type;
        if (lower.endsWith(".png")) type = "image/png";
        else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) type = "image/jpeg";
        else if (lower.endsWith(".gif")) type = "image/gif";
        else if (lower.endsWith(".mp4")) type = "video/mp4";
        else if (type == null || type.startsWith("multipart/")) type = "application/octet-stream";
        String path = "u" + st.id() + "-" + name;
        st.files.put(path, new Stored(type, part.data));
        return State.HOST + "files/" + path;
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    // ---- accounts ----

    private Object sendSmsCode(Req r) {
        String phone = r.str("phone");
        checkPhone(phone);
        String code = String.format("%06d", random.nextInt(1000000));
        st.smsCodes.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("[StubServer] SMS code for +" + r.str("areaCode") + " " + phone + ": " + code);
        return "验证码已发送";
    }

    private Object login(Req r) {
        String phone = r.str("phone");
        User u = st.userByPhone(phone);
        int type = r.num("type", 0);
        if (type == 1) {            // SMS code (LoginActivity); an unknown phone is registered on the way
            checkPhone(phone);
            useCode(phone, r.str("smsCode"));
            if (u == null) u = st.addUser(phone, r.str("areaCode"), "用户" + phone.substring(phone.length() - 4));
            if (!r.str("areaCode").isEmpty()) u.areaCode = r.str("areaCode");
        } else if (type == 2) {     // password (PassLoginActivity)
            if (u != null && u.pwd.isEmpty()) throw fail("100003", "该账号未设置密码，请使用验证码登录");
            if (u == null || !u.pwd.equals(r.str("password"))) throw fail("100003", "手机号或密码错误");
        } else {
            throw fail(BAD, "登录类型错误");
        }
        return info(u, st.login(u));
    }

    private Object register(Req r) {
        String phone = r.str("phone");
        checkPhone(phone);
        if (st.userByPhone(phone) != null) throw fail("100004", "该手机号已注册，请直接登录");
        useCode(phone, r.str("smsCode"));
        User u = st.addUser(phone, r.has("areaCode") ? r.str("areaCode") : "86", "用户" + phone.substring(phone.length() - 4));
        return info(u, st.login(u));
    }

    private Object forgetPassword(Req r) {
        String phone = r.str("phone"), pwd = r.str("newPassword");
        User u = st.userByPhone(phone);
        if (u == null) throw fail("100005", "该手机号未注册");
        if (pwd.length() < 6) throw fail("100006", "密码至少6位");
        useCode(phone, r.str("smsCode"));
        u.pwd = pwd;
        return info(u, st.login(u));
    }

    private Object wechatLogin(Req r) {
        String code = r.str("code");
        if (code.isEmpty()) throw fail(BAD, "微信授权失败");
        Integer id = st.wechatCodes.get(code);
        User u = id == null ? null : st.users.get(id);
        if (u == null) {
            u = st.addUser("", "", "微信用户" + (st.wechatCodes.size() + 1));
            u.unionid = "wx_" + code;
            st.wechatCodes.put(code, u.userId);
        }
        return info(u, st.login(u));
    }

    private User qqUser(String openid) {
        for (User u : st.users.values()) if (u.qqOpenid.equals(openid)) return u;
        return null;
    }

    private Object qqIsRegistered(Req r) {
        User u = qqUser(r.str("openid"));
        if (r.str("openid").isEmpty() || u == null) throw fail("100007", "该QQ尚未注册");
        return info(u, st.login(u));
    }

    private Object qqLogin(Req r) {
        String openid = r.str("openid");
        if (openid.isEmpty()) throw fail(BAD, "QQ授权失败");
        User u = qqUser(openid);
        if (u == null) {
            JsonObject profile = new JsonObject();
            try { profile = new JsonParser().parse(r.str("userInfo")).getAsJsonObject(); } catch (RuntimeException ignored) { }
            u = st.addUser("", "", profile.has("nickname") ? profile.get("nickname").getAsString() : "QQ用户");
            u.qqOpenid = openid;
            if (profile.has("gender")) u.sex = "男".equals(profile.get("gender").getAsString()) ? 1 : 2;
            for (String k : new String[]{"figureurl_qq_2", "figureurl_qq_1", "figureurl_2"})
                if (profile.has(k) && !profile.get(k).getAsString().isEmpty()) { u.headImgUrl = profile.get(k).getAsString(); break; }
        }
        return info(u, st.login(u));
    }

    private static final String[] EDITABLE = {"nickName", "signature", "headImgUrl", "likeNewsType", "trueName",
            "userEmail", "work", "description", "country", "province", "city", "area", "contactAddr", "zip", "wx", "qq", "birthDay"};

    /** information = the client's whole stored UserInfo as JSON; the user is the token's, not information.userId. */
    private Object perfectInfo(Req r) throws Exception {
        User u = user(r);
        JsonObject in;
        try { in = new JsonParser().parse(r.str("information")).getAsJsonObject(); } catch (RuntimeException e) { throw fail(BAD, "资料格式错误"); }
        for (String f : EDITABLE) {
            JsonElement v = in.get(f);
            if (v != null && !v.isJsonNull()) User.class.getDeclaredField(f).set(u, v.getAsString());
        }
        if (in.has("sex") && !in.get("sex").isJsonNull()) u.sex = in.get("sex").getAsInt();
        r.message = "修改成功";
        return info(u, r.token);
    }

    /** Always succeeds: the client keeps its user otherwise. */
    private Object logout(Req r) {
        st.tokens.remove(r.token);
        return "退出成功";
    }

    // ---- messages ----

    private List<Msg> messagesOf(User u, Set<Integer> types) {
        return filter(st.messages, m -> (m.toUserId == 0 || m.toUserId == u.userId) && types.contains(m.messageType));
    }

    /** Type 1 = system notices, type 2 = the user's own messages (replies, and likes, which are type 3). Listing marks them read. */
    private Object messages(Req r) {
        User u = user(r);
        int type = r.num("messageType", 1);
        Set<Integer> types = new HashSet<>(type == 2 ? Arrays.asList(2, 3) : Collections.singletonList(type));
        Page<Msg> page = Page.of(newestFirst(messagesOf(u, types), Comparator.comparingLong(m -> m.createTime)),
                r.page("pageNumber"), r.size("pageSize", 15));
        List<Msg> shown = new ArrayList<>();
        for (Msg m : page.content) {
            Msg c = copy(m);
            c.status = m.readBy.add(u.userId) ? 0 : 1;
            shown.add(c);
        }
        page.content = shown;
        return page;
    }

    private Object messagesRead(Req r) {
        User u = user(r);
        for (Msg m : messagesOf(u, Collections.singleton(r.num("messageType", 1)))) m.readBy.add(u.userId);
        return "";
    }

    /** The message types with unread items; [] for a caller that is not logged in at all (the Me tab asks anyway). */
    private Object unreadTypes(Req r) {
        if (r.token.isEmpty()) return new ArrayList<Integer>();
        User u = user(r);
        Set<Integer> types = new TreeSet<>();
        for (Msg m : messagesOf(u, new HashSet<>(Arrays.asList(1, 2, 3)))) if (!m.readBy.contains(u.userId)) types.add(m.messageType);
        return new ArrayList<>(types);
    }

    // ---- favourites, history, uploads, feedback ----

    private void checkTarget(int type, int id) {
        if (type == 1 ? !st.articles.containsKey(id) : type == 2 ? !st.videos.containsKey(id) : true)
            throw fail(NOT_FOUND, "内容不存在");
    }

    private Object addCollect(Req r) {
        User u = user(r);
        int id = r.num("articleId", 0), type = r.num("type", 1);
        checkTarget(type, id);
        for (int[] c : u.collects) if (c[0] == type && c[1] == id) return "已收藏";
        u.collects.add(new int[]{type, id});
        return "收藏成功";
    }

    private Object removeCollect(Req r) {
        User u = user(r);
        int id = r.num("articleId", 0), type = r.num("type", 1);
        u.collects.removeIf(c -> c[0] == type && c[1] == id);
        return "已取消收藏";
    }

    private Object collects(Req r) {
        User u = user(r);
        int type = r.num("type", 1);
        List<Article> list = new ArrayList<>();
        for (int i = u.collects.size() - 1; i >= 0; i--) {
            int[] c = u.collects.get(i);
            if (c[0] != type) continue;
            if (type == 1 && st.articles.containsKey(c[1])) list.add(article(st.articles.get(c[1]), 5));
            if (type == 2 && st.videos.containsKey(c[1])) list.add(videoAsArticle(st.videos.get(c[1])));
        }
        return Page.of(list, r.page("number"), r.size("size", 15));
    }

    private Article videoAsArticle(Video v) {
        Article a = new Article();
        a.id = v.id; a.createTime = v.createTime; a.title = v.title; a.uiType = 3; a.imgurl = v.imgurl; a.url = v.ossUrl;
        a.source = v.userName; a.countView = v.countView; a.description = v.description;
        return a;
    }

    private Object history(Req r) {
        User u = user(r);
        List<History> list = new ArrayList<>(u.history);
        Collections.reverse(list);
        return Page.of(list, r.page("pageNumber"), r.size("pageSize", 15));
    }

    private void recordBrowse(User u, Article a) {
        u.history.removeIf(h -> h.articleId == a.id);
        History h = new History();
        h.id = st.id(); h.articleId = a.id; h.title = a.title; h.imgUrl = a.imgurl == null ? "" : a.imgurl.split(",")[0];
        h.url = a.url; h.createTime = System.currentTimeMillis();
        u.history.add(h);
    }

    /** Stores each file part; the answer is their URLs, comma-joined. Anonymous use is allowed (yellow-pages logo). */
    private Object upload(Req r) {
        if (r.files.isEmpty()) throw fail("100011", "请选择要上传的文件");
        return r.files.stream().map(this::store).collect(Collectors.joining(","));
    }

    private Object feedback(Req r) {
        User u = user(r);
        if (r.str("content").isEmpty()) throw fail("100012", "请填写反馈内容");
        st.feedback.add(new String[]{String.valueOf(u.userId), r.str("content"), r.str("imgUrl")});
        r.message = "感谢您的反馈，我们会尽快处理";
        return "";
    }

    // ---- news ----

    private Object hotWords(Req r) {
        return st.hotWords.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .limit(10).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    /** An article for a list: uiType 4 carries the newest vsize short videos. */
    private Article article(Article a, int vsize) {
        if (a.uiType != 4) return a;
        Article c = copy(a);
        c.videolist = new ArrayList<>();
        for (Video v : newestFirst(new ArrayList<>(st.videos.values()), Comparator.comparingLong(v -> v.createTime)))
            if (c.videolist.size() < vsize) c.videolist.add(video(v));
        return c;
    }

    private Page<Article> articlePage(List<Article> list, int number, int size, int vsize) {
        Page<Article> page = Page.of(newestFirst(list, Comparator.comparingLong(a -> a.createTime)), number, size);
        page.content.replaceAll(a -> article(a, vsize));
        return page;
    }

    /** A channel's list, paged; with time > 0 (pull-to-refresh) only what is newer than time. */
    private Object news(Req r) {
        int channel = r.num("type", 0);
        long time = r.lng("time");
        List<Article> list = filter(st.articles.values(), a -> a.channel == channel && (time <= 0 || a.createTime > time));
        return articlePage(list, time > 0 ? 0 : r.page("number"), r.size("nsize", 15), r.size("vsize", 5));
    }

    private Object search(Req r) {
        String key = r.str("keyword").toLowerCase();
        if (key.isEmpty()) return Page.of(new ArrayList<Article>(), 0, 15);
        if (r.page("number") == 0) st.hotWords.merge(r.str("keyword"), 1, Integer::sum);
        List<Article> list = filter(st.articles.values(),
                a -> a.title.toLowerCase().contains(key) || a.description.toLowerCase().contains(key));
        return articlePage(list, r.page("number"), r.size("size", 15), 5);
    }

    /** Pays 10 gold coins once per article and user. */
    private Object readReward(Req r) {
        User u = user(r);
        int id = r.num("mediaId", 0);
        checkTarget(1, id);
        if (!u.rewarded.add(id)) throw fail("100013", "该文章已领取过阅读奖励");
        st.credit(u, 2, 10, "阅读文章");
        return 10;
    }

    // ---- comments ----

    private Comment comment(Comment c, User me) {
        Comment v = copy(c);
        User author = st.users.get(c.userId), replied = st.users.get(c.replyId);
        v.userName = author == null ? "" : author.nickName;
        v.headImgUrl = author == null ? "" : author.headImgUrl;
        v.replyName = replied == null ? "" : replied.nickName;
        v.isDigg = me != null && c.diggBy.contains(me.userId) ? 1 : 0;
        if (c.fatherId == 0) v.secondaryComments = replyPage(c, me, 0, 3);
        return v;
    }

    private Page<Comment> replyPage(Comment top, User me, int number, int size) {
        List<Comment> replies = newestFirst(filter(st.comments, c -> c.fatherId == top.id), Comparator.comparingLong(c -> c.createTime));
        Page<Comment> page = Page.of(replies, number, size);
        page.content.replaceAll(c -> comment(c, me));
        return page;
    }

    private Comment findComment(int id) {
        for (Comment c : st.comments) if (c.id == id) return c;
        throw fail(NOT_FOUND, "评论不存在");
    }

    /** Top-level comments, newest first, each with its first 3 replies and the reply count. */
    private Object comments(Req r) {
        User me = optUser(r);
        int id = r.num("id", 0), typeId = r.num("typeId", 1);
        List<Comment> tops = newestFirst(filter(st.comments, c -> c.fatherId == 0 && c.articleId == id && c.typeId == typeId),
                Comparator.comparingLong(c -> c.createTime));
        Page<Comment> page = Page.of(tops, r.page("number"), r.size("size", 15));
        page.content.replaceAll(c -> comment(c, me));
        return page;
    }

    private Object replies(Req r) {
        Comment top = findComment(r.num("id", 0));
        return replyPage(top, optUser(r), r.page("number"), r.size("size", 15));
    }

    /** fatherId: the top-level comment replied under (0 = none); replyId: the userId replied to (0 = none). */
    private Object sendComment(Req r) {
        User u = user(r);
        Comment c = new Comment();
        c.articleId = r.num("articleId", 0); c.typeId = r.num("typeId", 1);
        c.fatherId = r.num("fatherId", 0); c.replyId = r.num("replyId", 0); c.content = r.str("content");
        if (c.content.isEmpty()) throw fail("100014", "评论内容不能为空");
        checkTarget(c.typeId, c.articleId);
        if (c.fatherId != 0) {
            Comment top = findComment(c.fatherId);
            if (top.fatherId != 0 || top.articleId != c.articleId || top.typeId != c.typeId) throw fail(BAD, "回复的评论不属于该内容");
        }
        if (c.replyId != 0 && !st.users.containsKey(c.replyId)) throw fail(NOT_FOUND, "回复的用户不存在");
        c.id = st.id(); c.userId = u.userId; c.createTime = System.currentTimeMillis();
        st.comments.add(c);
        if (c.typeId == 2) st.videos.get(c.articleId).countComment++;
        if (c.replyId != 0 && c.replyId != u.userId) st.message(u.userId, c.replyId, 2, c.articleId, u.nickName + " 回复了你：" + c.content);
        return comment(c, u);
    }

    /** A like, once per user (the client never sends an unlike). */
    private Object digg(Req r) {
        User u = user(r);
        Comment c = findComment(r.num("id", 0));
        if (c.diggBy.add(u.userId)) {
            c.countDigg++;
            if (c.userId != u.userId) st.message(u.userId, c.userId, 3, c.articleId, u.nickName + " 赞了你的评论：" + c.content);
        }
        Digg d = new Digg();
        d.id = c.id; d.countDigg = c.countDigg;
        return d;
    }

    // ---- money ----

    private Object scoreDetails(Req r) {
        User u = user(r);
        int type = r.num("incomeType", 2);
        List<Score> list = newestFirst(filter(u.scores, s -> s.incomeType == type), Comparator.comparingInt(s -> s.id));
        return Page.of(list, r.page("pageNumber"), r.size("pageSize", 15));
    }

    /** [cash, gold coins, diamonds]. Without any token: a plain refusal, not a 401 (the Me tab asks every time it shows). */
    private Object accounts(Req r) {
        if (r.token.isEmpty()) throw fail("100015", "请先登录");
        User u = user(r);
        return Arrays.asList(new Money(1, u.userId, u.cash), new Money(2, u.userId, u.coins), new Money(3, u.userId, u.diamonds));
    }

    private Object banner(Req r) {
        return st.banners.stream().filter(b -> b.isShow == 1).min(Comparator.comparingInt(b -> b.sort)).orElse(null);
    }

    // ---- short videos ----

    private Video video(Video v) {
        User owner = st.users.get(v.owner);
        if (owner != null) { v.userName = owner.nickName; v.head_img_url = owner.headImgUrl; v.signature = owner.signature; }
        return v;
    }

    private Page<Video> videoPage(Predicate<Video> which, Req r, int size) {
        List<Video> list = newestFirst(filter(st.videos.values(), which), Comparator.comparingLong(v -> v.createTime));
        Page<Video> page = Page.of(list, r.page("number"), r.size("size", size));
        page.content.replaceAll(this::video);
        return page;
    }

    private Object videoList(Req r) { return videoPage(v -> true, r, 10); }

    private Object videosOfUser(Req r) {
        int owner = r.num("queryUserId", 0);
        return videoPage(v -> v.owner == owner, r, 12);
    }

    private Video ownVideo(Req r, User u) {
        Video v = st.videos.get(r.num("id", 0));
        if (v == null) throw fail(NOT_FOUND, "视频不存在");
        if (v.owner != u.userId) throw fail("100016", "只能操作自己的视频");
        return v;
    }

    /** Counts a view; digg=1 also likes it, once per user. */
    private Object videoDigg(Req r) {
        User u = user(r);
        Video v = st.videos.get(r.num("id", 0));
        if (v == null) throw fail(NOT_FOUND, "视频不存在");
        v.countView++;
        if (r.num("digg", 0) == 1 && v.diggBy.add(u.userId)) {
            v.countDigg++;
            if (v.owner != u.userId) st.message(u.userId, v.owner, 3, v.id, u.nickName + " 赞了你的视频：" + v.title);
        }
        return "";
    }

    private Object videoDelete(Req r) {
        Video v = ownVideo(r, user(r));
        st.videos.remove(v.id);
        st.comments.removeIf(c -> c.typeId == 2 && c.articleId == v.id);
        return "删除成功";
    }

    private Object videoUpdate(Req r) {
        Video v = ownVideo(r, user(r));
        v.title = r.str("title");
        if (r.has("description")) v.description = r.str("description");
        return video(v);
    }

    /** The uploaded file becomes a new video of the token's user; its title comes with video/update. */
    private Object videoRelease(Req r) {
        User u = user(r);
        if (r.files.isEmpty()) throw fail("100011", "请选择要上传的视频");
        Part f = r.files.get(0);
        Video v = new Video();
        v.id = st.id(); v.owner = u.userId; v.userId = String.valueOf(u.userId); v.ossUrl = store(f);
        v.filesize = f.data.length; v.createTime = System.currentTimeMillis();
        st.videos.put(v.id, v);
        return video(v);
    }

    // ---- yellow pages ----

    private static boolean anyOf(String ids, String wanted) {
        if (wanted.isEmpty()) return true;
        List<String> have = Arrays.asList(ids.split(","));
        for (String w : wanted.split(",")) if (have.contains(w.trim())) return true;
        return false;
    }

    /** Approved entries, filtered by keyword and by comma-separated area and category ids. */
    private Object companies(Req r) {
        String key = r.str("condition"), area = r.str("areaId"), cat = r.str("categoryId");
        List<Company> list = filter(st.companies, c -> c.status == 1 && anyOf(c.areaId, area) && anyOf(c.categoryId, cat)
                && (c.merchantName.contains(key) || c.merchantIntroduce.contains(key) || c.address.contains(key) || c.categoryName.contains(key)));
        return Page.of(list, r.page("pageNumber"), r.size("pageSize", 15));
    }

    private String ids(Req r, String field, List<Catager> known, String missing) {
        String v = r.str(field).replace(" ", "");
        if (v.isEmpty()) throw fail("100017", missing);
        for (String id : v.split(",")) if (known.stream().noneMatch(c -> String.valueOf(c.id).equals(id))) throw fail(NOT_FOUND, missing);
        return v;
    }

    /** A new entry waits for review (status 0) and is not listed until approved. */
    private Object saveCompany(Req r) {
        Company c = new Company();
        c.merchantName = r.str("merchantName");
        if (c.merchantName.isEmpty()) throw fail("100017", "请填写商家名称");
        c.areaId = ids(r, "areaId", st.regions, "请选择所属地区");
        c.categoryId = ids(r, "categoryId", st.categories, "请选择所属类别");
        c.phone = r.str("phone");
        if (c.phone.isEmpty()) throw fail("100017", "请填写联系电话");
        c.address = r.str("address");
        if (c.address.isEmpty()) throw fail("100017", "请填写商家地址");
        c.id = st.id(); c.merchantIntroduce = r.str("merchantIntroduce"); c.wechat = r.str("wechat");
        c.wechatUrl = r.str("wechatUrl"); c.netUrl = r.str("netUrl"); c.imgurl = r.str("imgurl");
        c.areaName = st.nameOf(st.regions, c.areaId); c.categoryName = st.nameOf(st.categories, c.categoryId);
        c.createTime = now(); c.status = 0;
        st.companies.add(c);
        r.message = "提交成功，等待审核";
        return "";
    }

    // ---- H5 pages ----

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    private static String para(String... lines) {
        StringBuilder b = new StringBuilder();
        for (String line : lines) b.append("<p>").append(esc(line)).append("</p>");
        return b.toString();
    }

    /** The user of the page's token query parameter (the app sends "", or "null" when logged out), or null. */
    private User pageUser(Req r) {
        Integer id = st.tokens.get(r.str("token"));
        return id == null ? null : st.users.get(id);
    }

    /** An id query parameter; a page URL with a query gets "?token=" appended by BrowseActivity, so cut at '?'. */
    private int pageId(Req r, String name) {
        try { return Integer.parseInt(r.str(name).split("\\?")[0]); } catch (NumberFormatException e) { return -1; }
    }

    private String articleHtml(Article a, User me, boolean inApp) {
        StringBuilder b = new StringBuilder();
        b.append("<p>").append(esc(a.source)).append(" · ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(a.createTime)))
                .append(" · 阅读 ").append(a.countView).append("</p>");
        if (a.uiType == 3) b.append("<video controls width=\"100%\" poster=\"").append(esc(a.imgurl)).append("\" src=\"").append(esc(a.url.split(",")[0])).append("\"></video>");
        else if (a.imgurl != null) for (String img : a.imgurl.split(",")) b.append("<img width=\"100%\" src=\"").append(esc(img)).append("\">");
        b.append(para(a.body));
        if (!inApp) return html(a.title, b.toString());
        List<Comment> tops = filter(st.comments, c -> c.fatherId == 0 && c.typeId == 1 && c.articleId == a.id);
        b.append("<h3>评论 (").append(tops.size()).append(")</h3>");
        for (Comment c : newestFirst(tops, Comparator.comparingLong(c -> c.createTime))) {
            Comment v = comment(c, me);
            b.append("<p><b>").append(esc(v.userName)).append("</b>：").append(esc(v.content)).append(" (赞 ").append(v.countDigg)
                    .append("，回复 ").append(v.secondaryComments.totalElements).append(")</p>");
        }
        b.append("<p><a href=\"newsPageA.html?action=toComment&id=").append(a.id).append("\">写评论</a></p>");
        boolean collected = me != null && me.collects.stream().anyMatch(c -> c[0] == 1 && c[1] == a.id);
        b.append("<script>function getComment(){location.reload();}\n")
                .append("if(window.jsInterface){window.jsInterface.setCollectStatusView(").append(collected ? 1 : 0).append(");}</script>");
        return html(a.title, b.toString());
    }

    /** The H5 pages the app opens (ApiConstant.html_*), plus advert and life-service pages; null = not found. */
    private String page(Req r) {
        String name = r.path.substring(3);
        User me = pageUser(r);
        Matcher m = Pattern.compile("(advert|life)/(\\d+)\\.html").matcher(name);
        if (m.matches()) {
            int id = Integer.parseInt(m.group(2));
            if (m.group(1).equals("advert")) {
                Article a = st.articles.get(id);
                return a == null ? null : html(a.title, para(a.body) + "<img width=\"100%\" src=\"" + esc(a.imgurl.split(",")[0]) + "\">");
            }
            for (Life life : st.lifeServices) if (life.id == id)
                return html(life.title, life.type == 3 && me == null ? para("请先登录后使用" + life.title) : para(life.description, "服务由飞鸿资讯提供。"));
            return null;
        }
        switch (name) {
            case "newsPageA.html":
            case "newsPage.html": {
                Article a = st.articles.get(pageId(r, "id"));
                if (a == null) return null;
                boolean inApp = name.equals("newsPageA.html");
                if (inApp) {
                    a.countView++;
                    if (me != null) recordBrowse(me, a);
                }
                return articleHtml(a, me, inApp);
            }
            case "littleVideo.html": {
                Video v = st.videos.get(pageId(r, "id"));
                return v == null ? null : html(v.title, "<video controls width=\"100%\" poster=\"" + esc(v.imgurl) + "\" src=\"" + esc(v.ossUrl)
                        + "\"></video>" + para(video(v).userName + "：" + v.description, "点赞 " + v.countDigg + " · 评论 " + v.countComment));
            }
            case "inviteLink.html": {
                User inviter = null;
                for (User u : st.users.values()) if (u.invite.equals(r.str("code"))) inviter = u;
                return html("飞鸿资讯", para(inviter == null ? "欢迎加入飞鸿资讯" : inviter.nickName + " 邀请你加入飞鸿资讯，阅读文章赚金币")
                        + "<p><a href=\"" + esc(st.apk.installationPackageDownloadUrl) + "\">下载飞鸿资讯</a></p>");
            }
            case "invite.html":
                return html("邀请好友", me == null ? para("登录后即可邀请好友") : para("我的邀请码：" + me.invite, "邀请链接："
                        + r.base + "h5/inviteLink.html?code=" + me.invite, "每邀请一位好友可获得钻石奖励。")
                        + "<p><a href=\"invite.html?action=toShare\">立即邀请</a></p>");
            case "myCash.html":
                return html("任务中心", (me == null ? para("登录后查看我的金币和钻石") : para("我的金币：" + me.coins, "我的钻石：" + me.diamonds))
                        + "<p><a href=\"myCash.html?action=toHome\">阅读文章赚金币</a></p>"
                        + "<p><a href=\"myCash.html?action=toShare\">邀请好友赚钻石</a></p>"
                        + "<p><a href=\"myCash.html?action=toDetails\">收益明细</a></p>");
            case "incomeRead.html":
                return html("阅读收益", para("阅读文章满一圈进度即可领取金币奖励，每篇文章奖励10金币，每篇仅可领取一次。",
                        me == null ? "登录后阅读才能领取奖励。" : "当前金币：" + me.coins)
                        + "<p><a href=\"incomeRead.html?action=toIncomeDetails\">查看收益明细</a></p>");
            case "FAQ.html":
                return html("常见问题", para("1. 如何赚取金币？阅读文章并完成阅读进度即可获得金币。",
                        "2. 如何获得钻石？邀请好友注册即可获得钻石。", "3. 忘记密码怎么办？在密码登录页点击“忘记密码”，通过短信验证码重设。"));
            case "aboutUs.html":
                return html("关于我们", para("飞鸿资讯：新闻资讯、短视频与生活服务。", "版本 " + st.apk.installationPackageVersion));
            case "userAgreement.html":
                return html("用户协议", para("1. 用户应使用本人手机号注册，并妥善保管账号。", "2. 用户发布的评论、视频和黄页信息须真实合法。",
                        "3. 金币、钻石等收益以平台记录为准。"));
            default:
                return null;
        }
    }
}
