// Stand-in for the app's backend server, run on a loopback port: HTTP front, routing and reply envelope.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server: a JDK HttpServer on 127.0.0.1 answering the app's API paths with
 * {@code {code, msg, time, data}} JSON, plus static files (uploads, captchas, avatars, pages).
 * Each area registers its handlers with {@link #route}.
 */
public final class LocalServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** Set -Dlocalserver.log=true to print one line per API call. */
    static final boolean LOG = Boolean.getBoolean("localserver.log");

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> files = new LinkedHashMap<>();
    private volatile Store store;
    private final Catalogue catalogue;
    private HttpServer http;
    private ExecutorService pool;

    private LocalServer() throws IOException {
        catalogue = Catalogue.load();
        store = new Store();
        CommonApi.register(this);
        LoginApi.register(this);
        UserApi.register(this);
        MessageApi.register(this);
        ChatApi.register(this);
        GiftApi.register(this);
        BbsApi.register(this);
        FollowApi.register(this);
        UserPageApi.register(this);
        WalletApi.register(this);
        IndexApi.register(this);
        MeApi.register(this);
        InviteApi.register(this);
        EggApi.register(this);
        ReportApi.register(this);
        SettingApi.register(this);
        CallApi.register(this);
        StaticFiles.register(this);
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static LocalServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            final LocalServer s = new LocalServer();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "localserver-worker");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s::serve);
            // The dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(() -> s.http.start(), "localserver-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> s.store.deleteUploads()));
            return s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("local server failed to start", e);
        }
    }

    /** Base URL, e.g. {@code http://127.0.0.1:12345/}. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        store.deleteUploads();
    }

    /** Forgets everything stored, as a freshly started server; new users' ids go on from the old ones. */
    public void reset() {
        Store old = store;
        store = new Store(old.nextId());
        old.deleteUploads();
    }

    public Store store() {
        return store;
    }

    public Catalogue catalogue() {
        return catalogue;
    }

    /** Registers an API path (matched case-insensitively, without a leading slash). */
    public void route(String path, Handler handler) {
        routes.put(path.toLowerCase(Locale.ROOT), handler);
    }

    /** Registers a GET prefix (e.g. "uploads/") whose handler returns a {@link FileReply}. */
    public void files(String prefix, Handler handler) {
        files.put(prefix.toLowerCase(Locale.ROOT), handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            java.net.URI uri = ex.getRequestURI();
            String path = uri.getPath() == null ? "" : uri.getPath();
            // "//a/b" parses as authority "a" and path "/b"; put the authority back.
            if (uri.getScheme() == null && uri.getRawAuthority() != null) path = "/" + uri.getAuthority() + path;
            path = path.replaceAll("/{2,}", "/");
            if (path.startsWith("/")) path = path.substring(1);
            String key = path.toLowerCase(Locale.ROOT);
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            for (Map.Entry<String, Handler> e : files.entrySet()) {
                if (key.startsWith(e.getKey()) && (method.equals("GET") || method.equals("HEAD"))) {
                    Call call = new Call(this, ex, path, path.substring(e.getKey().length()));
                    sendFile(ex, (FileReply) e.getValue().handle(call), method.equals("HEAD"));
                    return;
                }
            }
            sendJson(ex, answer(ex, path, key, method));
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, envelope(0, "服务器错误: " + e, null));
        } finally {
            ex.close();
        }
    }

    private Object answer(HttpExchange ex, String path, String key, String method) throws IOException {
        if (key.endsWith("/")) key = key.substring(0, key.length() - 1);
        Handler h = routes.get(key);
        if (!method.equals("GET") && !method.equals("POST")) return envelope(0, "不支持的请求方法", null);
        if (h == null) return envelope(0, "接口不存在: " + path, null);
        Call call = new Call(this, ex, path, null);
        Object reply;
        try {
            Object data = h.handle(call);
            reply = data instanceof RawReply ? ((RawReply) data).body : envelope(1, call.msg(), data);
        } catch (ApiException e) {
            reply = envelope(e.code, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = envelope(0, "服务器错误: " + e, null);
        } finally {
            call.cleanup();
        }
        if (LOG) System.out.println("[localserver] " + method + " " + path + " -> " + GSON.toJson(reply));
        return reply;
    }

    static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("data", data);
        return m;
    }

    private static void sendJson(HttpExchange ex, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendFile(HttpExchange ex, FileReply f, boolean head) throws IOException {
        if (f == null) {
            byte[] nf = "not found".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(404, head ? -1 : nf.length);
            if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(nf); }
            return;
        }
        ex.getResponseHeaders().set("Content-Type", f.contentType);
        ex.sendResponseHeaders(200, head ? -1 : f.bytes.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(f.bytes); }
    }

    /** Starts the server on the port in args[0] (default 0) and keeps running. */
    public static void main(String[] args) throws InterruptedException {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[localserver] listening on " + s.url());
        Thread.currentThread().join();
    }

    /** A whole reply body sent as it is, without the envelope. */
    public static final class RawReply {
        final Object body;

        public RawReply(Object body) {
            this.body = body;
        }
    }

    /** Bytes and content type of a static file. */
    public static final class FileReply {
        final byte[] bytes;
        final String contentType;

        public FileReply(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }
}
