// Stand-in for the app's backend server, run on a loopback port: files served over GET.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;

/**
 * GET uploads/&lt;name&gt;, captcha/&lt;key&gt;.png, avatars/&lt;name&gt;.png, images/&lt;name&gt;.png (catalogue
 * pictures) and pages/&lt;name&gt;.html.
 */
final class StaticFiles {
    private StaticFiles() {
    }

    static void register(LocalServer s) {
        s.files("uploads/", StaticFiles::upload);
        s.files("captcha/", StaticFiles::captcha);
        s.files("avatars/", StaticFiles::avatar);
        s.files("images/", c -> {
            String name = stripExt(c.rest(), ".png");
            return name == null ? null : new LocalServer.FileReply(Images.block(name), "image/png");
        });
        s.files("pages/", StaticFiles::page);
    }

    private static Object upload(Call c) throws Exception {
        Store.Stored f = c.store().upload(c.rest());
        if (f == null || !Files.exists(f.path)) return null;
        return new LocalServer.FileReply(Files.readAllBytes(f.path), contentType(f.name));
    }

    private static Object captcha(Call c) throws Exception {
        String key = stripExt(c.rest(), ".png");
        String text = key == null ? null : c.store().captchaText(key);
        return text == null ? null : new LocalServer.FileReply(Images.captcha(text), "image/png");
    }

    private static Object avatar(Call c) throws Exception {
        String name = stripExt(c.rest(), ".png");
        if (name == null || !c.catalogue().strings("default_avatars").contains(name)) return null;
        return new LocalServer.FileReply(Images.avatar(name), "image/png");
    }

    private static Object page(Call c) {
        String name = stripExt(c.rest(), ".html");
        JsonObject articles = c.catalogue().object("articles");
        if (name == null || articles == null) return null;
        for (Map.Entry<String, JsonElement> e : articles.entrySet()) {
            JsonObject a = e.getValue().getAsJsonObject();
            if (!name.equals(a.get("name").getAsString())) continue;
            String title = esc(a.get("title").getAsString());
            StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>")
                    .append(title).append("</title></head><body><h2>").append(title).append("</h2>");
            for (JsonElement p : a.getAsJsonArray("paragraphs")) b.append("<p>").append(esc(p.getAsString())).append("</p>");
            b.append("</body></html>");
            return new LocalServer.FileReply(b.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
        return null;
    }

    private static String stripExt(String rest, String ext) {
        return rest.toLowerCase(Locale.ROOT).endsWith(ext) ? rest.substring(0, rest.length() - ext.length()) : null;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".aac") || n.endsWith(".m4a")) return "audio/aac";
        return "application/octet-stream";
    }
}
