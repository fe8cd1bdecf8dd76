/*
 * Stand-in server for the app's three API hosts (api.service.example, api.appservice.example and
 * api.appstore.example), which can't be reached here. One process serves all three: the app reaches it
 * through the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=its port), so the URLs in
 * the code stay as they are. Apps, categories and the first users come from stubs/server/store.json;
 * accounts, tokens, verification codes, adds and scores are kept in memory. A verification code is
 * printed to the console, as an SMS gateway would send it, and so is a line for each request.
 * Answers are JSON {code, message | msg, data}: code 0 is success, any other code comes with a message.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Every request goes through handle, which merges query and body parameters, routes on the path
 * alone and wraps the result or Failure in the JSON envelope; the host name is only printed, so
 * the three hosts share one set of paths.
 */
public class StubServer {
    /**
     * Resolved against the working directory, so the server must be started from the project root
     * to find the file.
     */
    public static final Path DATA = Paths.get("stubs/server/store.json");
    /**
     * Largest number of items one list page holds; list stops adding as soon as the page has this
     * many.
     */
    private static final int PAGE_SIZE = 5;
    /**
     * Used both as the code inside the JSON answer and as the HTTP status, and only route's
     * unknown-path case produces it.
     */
    private static final int NOT_FOUND = 404;
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Store store;
    /**
     * Pending verification codes keyed by account + "/" + typeid, so one account can hold a
     * registration code and a reset code at once; sending again replaces a code and a successful
     * use removes it.
     */
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /**
     * Filled by Gson from store.json, so the field names must match the JSON keys; the lists are
     * changed in memory (new users, scores, adds) and never written back to the file.
     */
    static class Store {
        List<Category> categories;
        List<StoreApp> apps;
        List<User> users;
    }

    static class Category {
        String categoryid;
        String name;
    }

    static class StoreApp {
        /**
         * Compared as text by app(), and sorted on in list for types 1 and 2.
         */
        int id;
        String title;
        String summary;
        String categoryid;
        boolean gift;
        double score;
        int votes;
        String url;
        String icon;
        String content;
        /**
         * Held as 0 or 1; lists send it as that number, detail as a boolean.
         */
        int isadd;
    }

    static class User {
        int userid;
        String account;
        String passwd;
        /**
         * Null until registration or login; resetPassword clears it, which ends the session that
         * updatePassword checks.
         */
        String token;
    }

    /** An error the store answers as a non-zero code with a message. */
    static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * The whole store is read before the port is bound, so a missing or malformed file fails the
     * constructor without opening a socket; the server is already serving when the constructor
     * returns.
     */
    public StubServer(int port, Path data) throws IOException {
        try (Reader reader = Files.newBufferedReader(data, StandardCharsets.UTF_8)) {
            store = GSON.fromJson(reader, Store.class);
        }
        // Binds the loopback address only; a backlog of 0 leaves the queue length to the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The root context receives every path; route decides which ones are known.
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 closes at once without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** Starts the server alone: an optional port (default 8099). */
    public static void main(String[] args) throws IOException {
        // A non-numeric argument makes parseInt throw, and the server never starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        new StubServer(port, DATA);
        System.out.println("Stand-in server on 127.0.0.1:" + port
                + "; point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
    }

    /**
     * Synchronized, so requests run one at a time and the store, the codes map and the user list
     * need no other locking.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        // The body is parsed after the query, so a name given in both takes the body's value; the
        // body is read whatever the request method.
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        Map<String, String> appHeaders = new LinkedHashMap<>();
        // A missing header is stored as null; only userId and userToken are used, by
        // updatePassword, and the rest are only printed.
        for (String name : new String[]{"deviceId", "channelId", "UserAgent", "productId", "userToken", "userId"}) {
            appHeaders.put(name, exchange.getRequestHeaders().getFirst(name));
        }
        // Through a proxy the request line carries the full URL, so getHost shows which API host
        // was meant; on a direct request it prints null.
        System.out.println("[stub] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getHost() + path
                + " " + appHeaders);
        // The store host carries its message as msg, the account hosts as message.
        String messageKey = path.startsWith("/user/") ? "message" : "msg";
        // A LinkedHashMap keeps the keys in the order code, message, data in the JSON.
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Object data = route(path, params, appHeaders);
            answer.put("code", 0);
            answer.put(messageKey, "ok");
            // Routes that return null leave the data key out altogether, since Gson by default
            // skips null values.
            answer.put("data", data);
        } catch (Failure failure) {
            answer.put("code", failure.code);
            answer.put(messageKey, failure.getMessage());
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // Only the unknown-path failure changes the HTTP status; every other failure still answers
        // 200 with a non-zero code, so a client has to read code. The equals call works because
        // the stored Integer is compared with the autoboxed NOT_FOUND.
        exchange.sendResponseHeaders(answer.get("code").equals(NOT_FOUND) ? NOT_FOUND : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Paths must match exactly; a parameter absent from the request arrives as null and each
     * handler decides what null means.
     */
    private Object route(String path, Map<String, String> p, Map<String, String> headers) throws Failure {
        switch (path) {
            case "/category/index":
                return store.categories;
            case "/product/index":
                // The rank cursor is used only when typeid is 1; any other typeid, or none, always
                // starts from the first page with cursor 0.
                return list(p.get("type"), p.get("categoryid"), "1".equals(p.get("typeid")) ? p.get("rank") : "0");
            case "/product/detail":
                // app() throws 1001 for an unknown or missing id before detail runs.
                return detail(app(p.get("id")));
            case "/product/add":
                // isadd lives on the shared app record, so one add marks the app for every later
                // request; repeating it keeps the value at 1.
                app(p.get("id")).isadd = 1;
                return null;
            case "/product/score":
                return score(app(p.get("id")), p.get("source"));
            case "/search/index":
                return search(p.get("keyword"));
            case "/user/vcode":
                return sendCode(p.get("account"), p.get("typeid"));
            case "/user/regist":
                return regist(p.get("account"), p.get("passwd"), p.get("vcode"));
            case "/user/login":
                return login(p.get("account"), p.get("passwd"));
            case "/user/resetpasswd":
                return resetPassword(p.get("account"), p.get("vcode"), p.get("passwd"));
            case "/user/updatepasswd":
                return updatePassword(headers.get("userId"), headers.get("userToken"), p.get("passwd"), p.get("newpasswd"));
            default:
                throw new Failure(NOT_FOUND, "未知接口");
        }
    }

    /** Apps of a type (1 new, 2 with a gift, 3 ranked), in a category if one is given, after the rank cursor. */
    private List<Map<String, Object>> list(String type, String categoryId, String cursor) throws Failure {
        List<StoreApp> apps = new ArrayList<>();
        for (StoreApp app : store.apps) {
            // An empty or missing category means all categories; type 2 keeps only gift apps.
            if ((categoryId == null || categoryId.isEmpty() || categoryId.equals(app.categoryid))
                    && (!"2".equals(type) || app.gift)) {
                apps.add(app);
            }
        }
        if ("3".equals(type)) {
            // Negating the score sorts the highest first; List.sort is stable, so apps with equal
            // scores keep their store order.
            apps.sort(Comparator.comparingDouble((StoreApp app) -> -app.score));
        } else if ("1".equals(type) || "2".equals(type)) {
            apps.sort(Comparator.comparingInt((StoreApp app) -> -app.id));
        } else {
            // The filter above already ran, but an unknown or missing type always ends here with
            // 1001.
            throw new Failure(1001, "未知的列表类型");
        }
        int after;
        try {
            // The cursor is the rank of the last item the client already has; text that isn't a
            // number fails with 1001 rather than restarting the list.
            after = Integer.parseInt(cursor);
        } catch (NumberFormatException e) {
            throw new Failure(1001, "无效的分页位置");
        }
        List<Map<String, Object>> page = new ArrayList<>();
        // Ranks are 1-based positions in the sorted list: with 12 matching apps, cursor 5 gives
        // ranks 6 to 10, cursor 10 gives 11 and 12, and cursor 12 gives an empty page, which marks
        // the end.
        for (int rank = after + 1; rank <= apps.size() && page.size() < PAGE_SIZE; rank++) {
            page.add(item(apps.get(rank - 1), rank));
        }
        return page;
    }

    private List<Map<String, Object>> search(String keyword) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (StoreApp app : store.apps) {
            // A missing or empty keyword finds nothing rather than everything; matching is a
            // case-sensitive substring test on title or summary, ranks count 1, 2, 3 in store
            // order and the result is never paged.
            if (keyword != null && !keyword.isEmpty() && (app.title.contains(keyword) || app.summary.contains(keyword))) {
                found.add(item(app, found.size() + 1));
            }
        }
        return found;
    }

    private Map<String, Object> item(StoreApp app, int rank) {
        Map<String, Object> item = summary(app);
        item.put("isadd", app.isadd);
        // Lists send rank as a string, which the client returns as the next cursor.
        item.put("rank", String.valueOf(rank));
        return item;
    }

    private Map<String, Object> detail(StoreApp app) {
        Map<String, Object> detail = summary(app);
        detail.put("content", app.content);
        detail.put("isadd", app.isadd == 1);
        return detail;
    }

    private Map<String, Object> summary(StoreApp app) {
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("id", app.id);
        fields.put("title", app.title);
        fields.put("summary", app.summary);
        fields.put("url", app.url);
        fields.put("icon", app.icon);
        // Locale.ROOT keeps a dot as the decimal mark under any default locale; %.1f rounds half
        // up, so 4.25 is sent as "4.3".
        fields.put("score", String.format(Locale.ROOT, "%.1f", app.score));
        return fields;
    }

    private StoreApp app(String id) throws Failure {
        for (StoreApp app : store.apps) {
            // Ids are compared as text, so "07" does not find app 7, and a null id ends in the
            // 1001 failure below.
            if (String.valueOf(app.id).equals(id)) {
                return app;
            }
        }
        throw new Failure(1001, "应用不存在");
    }

    /** A score of 1 to 5 joins the app's average; the new average is the answer. */
    private String score(StoreApp app, String source) throws Failure {
        int stars;
        try {
            stars = Integer.parseInt(source);
        } catch (NumberFormatException e) {
            // A missing or non-numeric source counts as 0, so it fails the range check below.
            stars = 0;
        }
        if (stars < 1 || stars > 5) {
            throw new Failure(1001, "评分须为1到5");
        }
        // Example: score 4.0 over 3 votes plus a 5 gives (12 + 5) / 4 = 4.25; votes must be raised
        // only after this line, which needs the old count. With no votes yet the new score is just
        // the stars given.
        app.score = (app.score * app.votes + stars) / (app.votes + 1);
        app.votes++;
        return String.format(Locale.ROOT, "%.1f", app.score);
    }

    /** typeid 0 is for registering a new account, 1 for resetting the password of an existing one. */
    private Object sendCode(String account, String typeId) throws Failure {
        // matches() tests the whole string: 11 digits beginning with 1.
        if (account == null || !account.matches("1\\d{10}")) {
            throw new Failure(1001, "手机号格式不正确");
        }
        if ("0".equals(typeId) && user(account) != null) {
            throw new Failure(1002, "该手机号已注册");
        }
        if ("1".equals(typeId) && user(account) == null) {
            throw new Failure(1003, "该用户不存在");
        }
        if (!"0".equals(typeId) && !"1".equals(typeId)) {
            throw new Failure(1001, "未知的验证码类型");
        }
        // Six digits with leading zeros, so 42 becomes "000042".
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(account + "/" + typeId, code);
        System.out.println("[SMS] to " + account + ": verification code " + code);
        return null;
    }

    private void useCode(String account, String typeId, String code) throws Failure {
        // A wrong or missing code leaves the stored one in place for another try; a right one is
        // removed, so each code works once.
        if (code == null || !code.equals(codes.get(account + "/" + typeId))) {
            throw new Failure(1004, "验证码错误");
        }
        codes.remove(account + "/" + typeId);
    }

    private Object regist(String account, String passwd, String code) throws Failure {
        // The account's format isn't checked here: only an account that passed the format check in
        // sendCode can hold a code.
        if (account == null || passwd == null || passwd.isEmpty()) {
            throw new Failure(1001, "注册信息不全");
        }
        // The code is consumed before the duplicate check, so an already registered account that
        // presents a valid code loses it.
        useCode(account, "0", code);
        if (user(account) != null) {
            throw new Failure(1002, "该手机号已注册");
        }
        User user = new User();
        // Ids follow the user count, so with three users loaded the next one gets 4.
        user.userid = store.users.size() + 1;
        user.account = account;
        user.passwd = passwd;
        store.users.add(user);
        // Registering also logs the user in with a fresh token.
        return session(user);
    }

    private Object login(String account, String passwd) throws Failure {
        User user = user(account);
        // A null account or password also ends in 1005: user(null) finds nobody, and equals(null)
        // is false.
        if (user == null || !user.passwd.equals(passwd)) {
            throw new Failure(1005, "账号或密码错误");
        }
        return session(user);
    }

    private Object resetPassword(String account, String code, String passwd) throws Failure {
        User user = user(account);
        // Existence is checked before the code, so an unknown account gets 1003 rather than a code
        // error.
        if (user == null) {
            throw new Failure(1003, "该用户不存在");
        }
        useCode(account, "1", code);
        user.passwd = passwd;
        user.token = null;
        return null;
    }

    /** The user is the one the userId and userToken headers name. */
    private Object updatePassword(String userId, String token, String passwd, String newPasswd) throws Failure {
        User user = null;
        for (User candidate : store.users) {
            // The null check keeps a user who has no session from being matched; with unique
            // userids at most one user passes, though the loop doesn't stop early.
            if (String.valueOf(candidate.userid).equals(userId) && candidate.token != null && candidate.token.equals(token)) {
                user = candidate;
            }
        }
        if (user == null) {
            throw new Failure(1006, "请先登录");
        }
        if (!user.passwd.equals(passwd)) {
            throw new Failure(1005, "原密码错误");
        }
        // The token is kept, so the current session stays valid after the change.
        user.passwd = newPasswd;
        return null;
    }

    private User user(String account) {
        for (User user : store.users) {
            // Exact, case-sensitive match; a null account finds nobody.
            if (user.account.equals(account)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> session(User user) {
        // Each call replaces the user's token with a new 32-hex-character one, so logging in again
        // ends the earlier session.
        user.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> userInfo = new LinkedHashMap<>();
        userInfo.put("userid", user.userid);
        userInfo.put("account", user.account);
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("token", user.token);
        session.put("userinfo", userInfo);
        return session;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        // A later pair with the same name replaces an earlier one; URLDecoder turns '+' into a
        // space and reads percent escapes as UTF-8.
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty name are skipped; "a=" gives a as an empty
            // string.
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
