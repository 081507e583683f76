/*
 * Stand-in for the app's web API, which can't be had here: a small HTTP server on 127.0.0.1, built on the
 * JDK's com.sun.net.httpserver and Gson, with its state in memory, seeded from the seed-*.json files beside it.
 * Every path is BASE + "/Name" (BASE = http://127.0.0.1:PORT/webapi/Doctor); requests are form posts (or GET
 * query strings); every answer is the envelope {Message, Status, Token, Total, TotalCoin, MessageJson}.
 * The site's pages beside the API (TEMPLATE_PREFIX + "/Name", ApiUrls.WEB_BASE) are routes too.
 * The routes live in the *Routes classes beside this one, one per part of the app.
 * Run alone: see the README.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class ApiServer {

    /** The system property that ApiUrls.BASE reads. */
    public static final String BASE_PROPERTY = "sangel.api.base";
    /** The system property that ApiUrls.WEB_BASE (the web pages' site) reads. */
    public static final String WEB_PROPERTY = "sangel.web.base";
    public static final String PREFIX = "/webapi/Doctor";
    /** Where the site serves its template pages (DiseaseData). */
    public static final String TEMPLATE_PREFIX = "/Doctor/Template";
    public static final int OK = 1;
    public static final int FAIL = 0;

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A route: returns the MessageJson of a successful answer, or a Reply; throws Fail to refuse. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A refusal: the answer has Status FAIL and this message. */
    public static final class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    /** A full answer, for routes that set Total or TotalCoin. */
    public static final class Reply {
        public final Object messageJson;
        public int total;
        public int totalCoin;
        public String message = "成功";

        public Reply(Object messageJson) {
            this.messageJson = messageJson;
        }
    }

    /** A raw file answer (downloads, pages). */
    public static final class FileBody {
        public final byte[] bytes;
        public final String contentType;
        public int status = 200;

        public FileBody(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** One request: its form, and the account its token names (if any). */
    public static final class Call {
        public final ApiServer server;
        public final String path;
        public final Map<String, String> form;
        public final byte[] body;
        String newToken;

        Call(ApiServer server, String path, Map<String, String> form, byte[] body) {
            this.server = server;
            this.path = path;
            this.form = form;
            this.body = body;
        }

        public String param(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        public int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /**
         * The phone of the logged-in account; refuses a request without a valid token. The answer carries a
         * new token; the account's few latest tokens stay valid (requests may overlap), older ones expire.
         */
        public String login() {
            String phone = server.tokens.get(param("Token"));
            if (phone == null) {
                throw new Fail("请先登录");
            }
            newToken = server.rotateToken(phone);
            return phone;
        }

        /** For what a visitor may read too: a request without a valid token passes; a valid one is rotated as login() does. */
        public void optionalLogin() {
            if (server.tokens.containsKey(param("Token"))) {
                login();
            }
        }

        /** The doctor id of the logged-in account (stable when its phone changes); refuses as login() does. */
        public String doctorId() {
            return server.accounts.doctorId(login());
        }

        /** Gives this answer a new token for the account (after a login or register). */
        public void tokenFor(String phone) {
            newToken = server.issueToken(phone);
        }

        /** The page of a list: PageIndex (from 1) and PageSize (or the given default) from the form. */
        public <T> Reply page(List<T> all, String indexName, String sizeName, int defaultSize) {
            int size = intParam(sizeName, defaultSize);
            int index = Math.max(1, intParam(indexName, 1));
            int from = Math.min(all.size(), (index - 1) * size);
            int to = Math.min(all.size(), from + size);
            Reply reply = new Reply(new ArrayList<>(all.subList(from, to)));
            reply.total = all.size();
            return reply;
        }
    }

    private static ApiServer running;

    final Map<String, Route> routes = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The latest tokens of each account (by phone), oldest first. */
    private final Map<String, Deque<String>> recentTokens = new HashMap<>();
    static final int KEPT_TOKENS = 5;
    AccountRoutes accounts;
    private HttpServer http;
    private String base;

    /** Starts the stand-in once per JVM on an ephemeral port, points ApiUrls at it, and returns its BASE. */
    public static synchronized String start() throws IOException {
        if (running == null) {
            ApiServer server = new ApiServer();
            server.listen(0);
            running = server;
        }
        System.setProperty(BASE_PROPERTY, running.base);
        System.setProperty(WEB_PROPERTY, running.site());
        return running.base;
    }

    public static synchronized ApiServer get() {
        return running;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer();
        server.listen(args.length > 0 ? Integer.parseInt(args[0]) : 8010);
        running = server;
        System.out.println("web API stand-in at " + server.base);
    }

    private ApiServer() {
        AccountRoutes.register(this);
        CatalogueRoutes.register(this);
        TempletRoutes.register(this);
        ContentRoutes.register(this);
        ProfileRoutes.register(this);
        OldRoutes.register(this);
    }

    /** Adds a route for BASE + "/" + name. */
    public void route(String name, Route route) {
        routes.put(name.toLowerCase(), route);
    }

    public String base() {
        return base;
    }

    /** The site root, where the template pages are (ApiUrls.WEB_BASE). */
    public String site() {
        return base.substring(0, base.length() - PREFIX.length());
    }

    /** The url at which this server serves a file route, for answers that carry a download link. */
    public String url(String name) {
        return base + "/" + name;
    }

    /** A fresh login: the account's earlier tokens end, the new one is the only valid one. */
    synchronized String issueToken(String phone) {
        revokeTokens(phone);
        return rotateToken(phone);
    }

    /** A new token for the account; its KEPT_TOKENS latest tokens stay valid. */
    synchronized String rotateToken(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        addToken(token, phone);
        return token;
    }

    /** Makes this token one of the account's valid ones (its KEPT_TOKENS latest stay valid). */
    synchronized void addToken(String token, String phone) {
        Deque<String> recent = recentTokens.computeIfAbsent(phone, p -> new ArrayDeque<>());
        recent.addLast(token);
        tokens.put(token, phone);
        while (recent.size() > KEPT_TOKENS) {
            tokens.remove(recent.removeFirst());
        }
    }

    /** Ends every session of the account. */
    synchronized void revokeTokens(String phone) {
        Deque<String> recent = recentTokens.remove(phone);
        if (recent != null) {
            for (String token : recent) {
                tokens.remove(token);
            }
        }
    }

    /** Moves the account's sessions to its new phone. */
    synchronized void movePhone(String oldPhone, String newPhone) {
        Deque<String> recent = recentTokens.remove(oldPhone);
        if (recent != null) {
            recentTokens.put(newPhone, recent);
            for (String token : recent) {
                tokens.put(token, newPhone);
            }
        }
    }

    /** The personal info (PersonalInfo's MessageJson fields) of the account with this phone, live, or null. */
    public Map<String, Object> personalInfo(String phone) {
        return accounts.personalInfo(phone);
    }

    /** Sets the version that GetVersion announces (IsNeedUpdate, Remark = version code, VersionNo). */
    public void setVersion(int isNeedUpdate, String versionCode, String versionNo) {
        accounts.setVersion(isNeedUpdate, versionCode, versionNo);
    }

    /** The latest SMS code sent to this phone (its owner's inbox), or null. */
    public String sentCode(String phone) {
        return accounts.sentCode(phone);
    }

    /** The doctor id of the account with this phone, or null. */
    public String doctorId(String phone) {
        return accounts.doctorId(phone);
    }

    /** Reads a seed file beside this class. */
    public static JsonElement seed(String fileName) {
        InputStream in = ApiServer.class.getResourceAsStream(fileName);
        if (in == null) {
            throw new IllegalStateException("missing seed file " + fileName);
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(PREFIX + "/", this::serve);
        http.createContext(TEMPLATE_PREFIX + "/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> form = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), form);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
            Route route = routes.get(name.toLowerCase());
            if (route == null) {
                send(exchange, 404, "text/plain", ("no such path: " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call(this, name, form, body);
            Map<String, Object> envelope = new LinkedHashMap<>();
            try {
                Object result = route.handle(call);
                if (result instanceof FileBody) {
                    FileBody file = (FileBody) result;
                    send(exchange, file.status, file.contentType, file.bytes);
                    return;
                }
                Reply reply = result instanceof Reply ? (Reply) result : new Reply(result);
                envelope.put("Message", reply.message);
                envelope.put("Status", OK);
                envelope.put("Token", call.newToken == null ? "" : call.newToken);
                envelope.put("Total", reply.total);
                envelope.put("TotalCoin", reply.totalCoin);
                envelope.put("MessageJson", reply.messageJson);
            } catch (Fail fail) {
                envelope.put("Message", fail.getMessage());
                envelope.put("Status", FAIL);
                envelope.put("Token", call.newToken == null ? "" : call.newToken);
                envelope.put("Total", 0);
                envelope.put("TotalCoin", 0);
                envelope.put("MessageJson", null);
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
