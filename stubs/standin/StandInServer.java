/*
 * Stand-in for the SDK's servers (sign-in, game settings, orders, role reports and the tracker:
 * every *.example host the code calls), which can't be reached here. One small HTTP server on
 * 127.0.0.1, in-process: start() also points the JVM's http(s) proxy at it and makes
 * HttpsURLConnection trust its certificate (stubs/standin/standin.p12), so the code's URLs stay as
 * they are. Accounts, SMS codes, tokens and orders live in memory; each request and each SMS code
 * it "sends" is printed, and what it received is kept where a test can read it. Orders are checked
 * as unpaid: only test code may add an order to paidOrders.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Fakes the SDK's web servers as one loopback HTTP proxy with the data in memory. Plain requests
 * arrive in absolute form, and HTTPS arrives as a CONNECT tunnel that serve() turns into TLS with
 * the server context. answer() parses the query, and route() picks a handler by the "r" parameter
 * or by the path. Except for the tracker and the order/pay page, each reply is wrapped as {code,
 * message[, result]}, where code 1 means success. Tests read received, events, smsCodes and orders
 * afterwards, and can set paidOrders and trackerRefusals before a call.
 */
public class StandInServer {

    /** One request as it arrived: over TLS or not, host, path and query parameters. */
    public static class Received {
        public final boolean secure;
        public final String host;
        public final String path;
        public final Map<String, String> params;

        Received(boolean secure, String host, String path, Map<String, String> params) {
            this.secure = secure;
            this.host = host;
            this.path = path;
            this.params = params;
        }

        public String route() {
            return params.containsKey("r") ? params.get("r") : path;
        }
    }

    public static class Account {
        public final String username;
        public final String userId;
        public String password;
        public final String phone;
        boolean loggedInBefore;

        public Account(String username, String userId, String password, String phone) {
            this.username = username;
            this.userId = userId;
            this.password = password;
            this.phone = phone;
        }
    }

    private static final String TRACK_PATH = "/track/hdtrack.php";
    private static StandInServer instance;

    public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    /** Tracker events, as the JSON the tracker received. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The last SMS code sent for each account name. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Orders by order number, with the parameters they were created with. */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** Orders that count as paid: only tests add to it. */
    public final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    /** How many of the next tracker events to refuse (answered with code "0"). */
    public final AtomicInteger trackerRefusals = new AtomicInteger();

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger sequence = new AtomicInteger(1000);
    private final SSLContext serverContext;
    private final ServerSocket serverSocket;

    private StandInServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/standin/standin.p12")) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "standin".toCharArray());
        serverContext = SSLContext.getInstance("TLS");
        serverContext.init(kmf.getKeyManagers(), null, null);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        String port = String.valueOf(serverSocket.getLocalPort());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "stand-in server");
        acceptor.setDaemon(true);
        acceptor.start();
        System.out.println("[stand-in] listening on 127.0.0.1:" + port);
    }

    /** Starts the server once and points the JVM's HTTP(S) traffic at it. */
    public static synchronized StandInServer start() throws Exception {
        if (instance == null) {
            instance = new StandInServer();
        }
        return instance;
    }

    private void acceptLoop() {
        while (true) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            // Only the request head is read; a request body such as POST form data is never
            // consumed, so handlers see only parameters sent in the query string.
            String first = readHead(socket.getInputStream()).split("\r\n")[0];
            if (first.startsWith("CONNECT ")) {
                String host = first.split(" ")[1].split(":")[0];
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                SSLSocket tls = (SSLSocket) serverContext.getSocketFactory().createSocket(socket, host, 443, true);
                tls.setUseClientMode(false);
                // Each tunnel carries exactly one request, and the socket is closed after
                // answering, so a client reusing the connection for a second request gets no
                // reply.
                answer(tls, true, host, readHead(tls.getInputStream()).split("\r\n")[0]);
                tls.close();
            } else {
                // plain http through a proxy: "GET http://host/path?query HTTP/1.1"
                int hostStart = first.indexOf("://") + 3;
                int pathStart = first.indexOf('/', hostStart);
                answer(socket, false, first.substring(hostStart, pathStart),
                        first.substring(0, first.indexOf(' ') + 1) + first.substring(pathStart));
            }
        } catch (Exception e) {
            System.out.println("[stand-in] " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Reads up to the blank line that ends the request head, byte by byte. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            if (head.size() >= 4 && head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                break;
            }
        }
        return head.toString("UTF-8");
    }

    /** requestLine: "GET /path?query HTTP/1.1"; the query may hold spaces, so the version is cut at the last one. */
    private void answer(Socket socket, boolean secure, String host, String requestLine) throws IOException {
        // Assumes a well-formed request line; a line without spaces throws
        // StringIndexOutOfBoundsException, which serve() only prints.
        String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(' '));
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> params = new HashMap<>();
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                // Only values are URL-decoded, keys are kept raw, and a repeated key keeps its
                // last value.
                params.put(key, URLDecoder.decode(value, "UTF-8"));
            }
        }
        Received request = new Received(secure, host, path, params);
        System.out.println("[stand-in] " + host + " " + target);
        String body;
        String type = "application/json; charset=utf-8";
        if (request.route().equals("order/pay")) {
            type = "text/html; charset=utf-8";
            body = "<html><body><p>订单 " + params.get("order_no") + " 待支付</p></body></html>";
        } else {
            try {
                body = route(request).toString();
            } catch (JSONException e) {
                body = "{\"code\":0,\"message\":\"" + e.getMessage() + "\"}";
            }
        }
        received.add(request);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        // The HTTP status is always 200, even for unknown routes or refusals; success or failure
        // is carried only by the JSON code field.
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }

    private JSONObject route(Received request) throws JSONException {
        Map<String, String> p = request.params;
        if (request.path.equals(TRACK_PATH)) {
            return track(p.get("params"));
        }
        switch (request.route()) {
            case "game/setting":
                return ok(new JSONObject().put("game_id", p.get("game_id")).put("package_id", p.get("package_id")));
            case "user/rand":
                return ok(new JSONObject().put("username", freeName()).put("password", randomText(8)));
            case "user/register":
                return register(p.get("username"), p.get("password"), p.get("phone"));
            case "auth/authorize":
                return authorize(p.get("username"), p.get("password"));
            case "user/forgetsPhone":
                return sendCode(accounts.get(p.get("username")));
            case "user/verifyResetkey":
                return verifyCode(p.get("username"), p.get("resetkey"), "true".equals(p.get("clearkey")));
            case "user/changePassword":
                return changePassword(accounts.get(p.get("username")), p.get("old_password"), p.get("new_password"));
            case "user/callphonenumbyusername": {
                Account account = accounts.get(p.get("username"));
                return account == null ? fail(0, "账号不存在") : ok(new JSONObject().put("phone", account.phone));
            }
            case "user/resetPassword":
                return resetPassword(p.get("value"), p.get("reset_key"), p.get("new_password"));
            case "order/orderCreate":
                return createOrder(p);
            case "order/check":
                return checkOrder(p.get("order_no"), p.get("access_token"));
            case "pay/upGradeGameUserRoles":
                return tokens.containsKey(String.valueOf(p.get("access_token"))) ? ok(new JSONObject().put("route", p.get("route")))
                        : fail(0, "token无效");
            default:
                return fail(404, "未知接口");
        }
    }

    private JSONObject register(String username, String password, String phone) throws JSONException {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return fail(0, "参数错误");
        }
        if (accounts.containsKey(username)) {
            return fail(205, "该账号已注册");
        }
        accounts.put(username, new Account(username, String.valueOf(sequence.incrementAndGet()), password,
                phone == null ? "" : phone));
        return ok(new JSONObject().put("username", username));
    }

    private JSONObject authorize(String username, String password) throws JSONException {
        Account account = accounts.get(String.valueOf(username));
        if (account == null) {
            return fail(103, "账号不存在");
        }
        if (!account.password.equals(password)) {
            return fail(105, "密码不正确");
        }
        String token = randomText(32);
        tokens.put(token, account.username);
        JSONObject result = new JSONObject()
                .put("user_id", account.userId)
                .put("gameuserid", account.userId)
                .put("username", account.username)
                .put("access_token", token)
                .put("phone", account.phone)
                .put("is_new", account.loggedInBefore ? 0 : 1);
        account.loggedInBefore = true;
        return ok(result);
    }

    private JSONObject sendCode(Account account) throws JSONException {
        if (account == null) {
            return fail(0, "账号不存在");
        }
        if (account.phone.isEmpty()) {
            return fail(0, "账号未绑定手机");
        }
        // Gives a six-digit code from 100000 to 999999; a new request overwrites the previous code
        // for that account.
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(account.username, code);
        System.out.println("[stand-in] SMS to " + account.phone + ": " + code);
        return ok(new JSONObject());
    }

    private JSONObject verifyCode(String username, String code, boolean clear) throws JSONException {
        if (code == null || !code.equals(smsCodes.get(String.valueOf(username)))) {
            return fail(2224, "验证码错误");
        }
        if (clear) {
            smsCodes.remove(username);
        }
        return ok(new JSONObject());
    }

    private JSONObject changePassword(Account account, String oldPassword, String newPassword) throws JSONException {
        if (account == null || !account.password.equals(oldPassword)) {
            return fail(0, "原密码错误");
        }
        account.password = newPassword;
        return ok(new JSONObject());
    }

    private JSONObject resetPassword(String phone, String code, String newPassword) throws JSONException {
        for (Account account : accounts.values()) {
            if (!account.phone.isEmpty() && account.phone.equals(phone)) {
                JSONObject verified = verifyCode(account.username, code, true);
                if (verified.getInt("code") == 1) {
                    account.password = newPassword;
                }
                return verified;
            }
        }
        return fail(0, "手机号未绑定");
    }

    private JSONObject createOrder(Map<String, String> p) throws JSONException {
        if (!tokens.containsKey(String.valueOf(p.get("access_token")))) {
            return fail(403, "登录已失效，请重新登录");
        }
        String orderNo = "JD" + sequence.incrementAndGet();
        orders.put(orderNo, p);
        return ok(new JSONObject().put("order_no", orderNo)
                .put("session", "http://api.gamesdk.example/index.php?r=order/pay&order_no=" + orderNo));
    }

    private JSONObject checkOrder(String orderNo, String token) throws JSONException {
        Map<String, String> order = orders.get(String.valueOf(orderNo));
        if (order == null || !tokens.containsKey(String.valueOf(token))) {
            return fail(403, "订单不存在");
        }
        if (!paidOrders.contains(orderNo)) {
            return fail(0, "订单未支付");
        }
        return ok(new JSONObject().put("order_no", orderNo).put("amount", order.get("Amount")));
    }

    private JSONObject track(String params) throws JSONException {
        JSONObject event = new JSONObject(params);
        events.add(event);
        if (event.optString("app_key").isEmpty() || event.optString("what").isEmpty()) {
            return new JSONObject().put("code", "0").put("message", "缺少app_key或what");
        }
        // With trackerRefusals set to 2, the next two well-formed events are answered with code
        // "0", and later ones with "1". The counter never drops below zero, and events missing
        // app_key or what do not use up a refusal.
        if (trackerRefusals.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            return new JSONObject().put("code", "0").put("message", "稍后再试");
        }
        return new JSONObject().put("code", "1");
    }

    private String freeName() {
        String name;
        do {
            name = "jd" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(name));
        return name;
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(chars.charAt(random.nextInt(chars.length())));
        }
        return text.toString();
    }

    private static JSONObject ok(JSONObject result) throws JSONException {
        return new JSONObject().put("code", 1).put("message", "成功").put("result", result);
    }

    private static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }
}
