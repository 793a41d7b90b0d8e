// Stand-in for the app's backend server, run on a loopback port: the server-held catalogue data.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * catalogue.json: word lists, default avatars, articles, version info and limits. Read from the
 * class path (localserver/catalogue.json), else from stubs/localserver/catalogue.json under the
 * working directory.
 */
public final class Catalogue {
    static final String FILE = "stubs/localserver/catalogue.json";

    private final JsonObject root;

    private Catalogue(JsonObject root) {
        this.root = root;
    }

    static Catalogue load() throws IOException {
        InputStream in = Catalogue.class.getResourceAsStream("catalogue.json");
        if (in == null) {
            Path p = Paths.get(System.getProperty("user.dir"), FILE);
            if (!Files.exists(p)) throw new IOException("catalogue.json not found on the class path nor at " + p);
            in = Files.newInputStream(p);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Catalogue(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    /** The whole catalogue, for areas that read their own keys. */
    public JsonObject root() {
        return root;
    }

    /** A dotted path ("version.android") as an object, or null. */
    public JsonObject object(String path) {
        JsonElement e = get(path);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** A dotted path as a list of strings (empty when absent). */
    public List<String> strings(String path) {
        List<String> out = new ArrayList<>();
        JsonElement e = get(path);
        if (e != null && e.isJsonArray()) for (JsonElement x : (JsonArray) e) out.add(x.getAsString());
        return out;
    }

    public String string(String path, String def) {
        JsonElement e = get(path);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : def;
    }

    public int integer(String path, int def) {
        JsonElement e = get(path);
        return e != null && e.isJsonPrimitive() ? e.getAsInt() : def;
    }

    private JsonElement get(String path) {
        JsonElement cur = root;
        for (String part : path.split("\\.")) {
            if (cur == null || !cur.isJsonObject()) return null;
            cur = cur.getAsJsonObject().get(part);
        }
        return cur;
    }
}
