// Stand-in for the app's backend server, run on a loopback port: one request as a handler sees it.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A request: its parameters (query string, then url-encoded, multipart or JSON body), its
 * uploaded files (kept in temp files until the call ends), and the user its {@code token} names.
 */
public final class Call {
    private static final int MAX_BODY = 64 * 1024 * 1024;

    private final LocalServer server;
    private final HttpExchange ex;
    private final String path;
    private final String rest;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, Upload> files = new LinkedHashMap<>();
    private String msg = "操作成功";

    Call(LocalServer server, HttpExchange ex, String path, String rest) throws IOException {
        this.server = server;
        this.ex = ex;
        this.path = path;
        this.rest = rest;
        parseForm(ex.getRequestURI().getRawQuery());
        if (rest == null) parseBody();
    }

    /** The normalised path, e.g. "user/mobilelogin". */
    public String path() {
        return path;
    }

    /** For a static-file prefix: the part of the path after the prefix. */
    public String rest() {
        return rest;
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The parameter's value, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The trimmed parameter, or def when absent or blank. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() ? def : v.trim();
    }

    /** An uploaded file part, or null. */
    public Upload file(String name) {
        return files.get(name);
    }

    public Store store() {
        return server.store();
    }

    public Catalogue catalogue() {
        return server.catalogue();
    }

    /** The user the token names, or null. */
    public User user() {
        return store().userByToken(param("token", ""));
    }

    /** The user the token names; a 401 failure when there is none. */
    public User requireUser() throws ApiException {
        User u = user();
        if (u == null) throw ApiException.notLoggedIn();
        return u;
    }

    /** The user the parameter names (id or user number); a failure when there is none. */
    public User userParam(String name) throws ApiException {
        User u = store().userByKey(param(name, ""));
        if (u == null) throw new ApiException("用户不存在");
        return u;
    }

    /** The token this request carries ("" when none). */
    public String token() {
        return param("token", "");
    }

    /** Sets the success reply's msg. */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    String msg() {
        return msg;
    }

    /** "http://" + Host header + "/". */
    public String base() {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + server.port();
        return "http://" + host + "/";
    }

    /** An absolute URL for a path served here, e.g. url("uploads/a.jpg"). */
    public String url(String relative) {
        if (relative == null || relative.isEmpty()) return "";
        if (relative.startsWith("http://") || relative.startsWith("https://")) return relative;
        return base() + (relative.startsWith("/") ? relative.substring(1) : relative);
    }

    void cleanup() {
        for (Upload u : files.values()) {
            try {
                Files.deleteIfExists(u.temp);
            } catch (IOException ignored) {
                // a leftover temp file is harmless
            }
        }
    }

    private void parseBody() throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(type));
        } else if (lower.startsWith("application/json")) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> kv : ((JsonObject) e).entrySet()) {
                    JsonElement v = kv.getValue();
                    if (!v.isJsonNull()) params.put(kv.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseForm(String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(k, v);
        }
    }

    private static String boundary(String type) {
        for (String part : type.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring(9);
                return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        return "";
    }

    private void parseMultipart(byte[] body, String boundary) throws IOException {
        if (boundary.isEmpty()) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipCrlf(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) throws IOException {
        int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (headEnd < 0 || headEnd > end) return;
        String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
        String name = null, filename = null, type = "application/octet-stream";
        for (String line : head.split("\r\n")) {
            String l = line.toLowerCase(Locale.ROOT);
            if (l.startsWith("content-disposition:")) {
                name = attr(line, "name");
                filename = attr(line, "filename");
            } else if (l.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        if (name == null) return;
        int dataStart = headEnd + 4;
        if (filename == null) {
            params.put(name, new String(body, dataStart, end - dataStart, StandardCharsets.UTF_8));
        } else {
            Path temp = Files.createTempFile(store().tempDir(), "part", ".bin");
            Files.write(temp, java.util.Arrays.copyOfRange(body, dataStart, end));
            files.put(name, new Upload(filename, type, temp));
        }
    }

    private static String attr(String header, String key) {
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static int skipCrlf(byte[] b, int i) {
        return i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n' ? i + 2 : i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
            if (out.size() > MAX_BODY) throw new IOException("request body too large");
        }
        return out.toByteArray();
    }

    /** A file part of a multipart request. */
    public static final class Upload {
        /** The file name the client sent. */
        public final String fileName;
        public final String contentType;
        /** Where its bytes are kept until the call ends. */
        public final Path temp;

        Upload(String fileName, String contentType, Path temp) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.temp = temp;
        }
    }
}
