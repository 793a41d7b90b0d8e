// Stand-in for the app's backend server, run on a loopback port: common/* paths.
package localserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Agreement and article pages, random nickname and avatar, uploads, version info. */
final class CommonApi {
    private CommonApi() {
    }

    static void register(LocalServer s) {
        s.route("common/user_agreement", c -> articleUrl(c, c.catalogue().string("user_agreement_article", "1")));
        s.route("common/get_articles", c -> articleUrl(c, c.param("type", "")));
        s.route("common/getcharname", CommonApi::nickname);
        s.route("common/getdefaultheader", CommonApi::defaultHeader);
        s.route("common/ossUpload", CommonApi::upload);
        s.route("common/get_version_update", CommonApi::version);
    }

    /** data: the absolute URL of the article's page. */
    private static Object articleUrl(Call c, String type) throws ApiException {
        JsonObject a = c.catalogue().object("articles." + type);
        if (a == null) throw new ApiException("文章不存在");
        return c.url("pages/" + a.get("name").getAsString() + ".html");
    }

    /** data: {nickname}, a word pair no user has taken yet. */
    private static Object nickname(Call c) throws ApiException {
        List<String> adj = c.catalogue().strings("nickname_words.adjectives");
        List<String> noun = c.catalogue().strings("nickname_words.nouns");
        if (adj.isEmpty() || noun.isEmpty()) throw new ApiException("昵称生成失败");
        String name = null;
        for (int i = 0; i < 50 && name == null; i++) {
            String n = adj.get(Store.RANDOM.nextInt(adj.size())) + noun.get(Store.RANDOM.nextInt(noun.size()));
            if (i >= 20) n += 1 + Store.RANDOM.nextInt(999);
            if (c.store().userByNickname(n) == null) name = n;
        }
        if (name == null) throw new ApiException("昵称生成失败");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickname", name);
        return m;
    }

    /** data: {send_header, show_header}, a random default avatar. */
    private static Object defaultHeader(Call c) throws ApiException {
        List<String> names = c.catalogue().strings("default_avatars");
        if (names.isEmpty()) throw new ApiException("暂无默认头像");
        String url = c.url("avatars/" + names.get(Store.RANDOM.nextInt(names.size())) + ".png");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("send_header", url);
        m.put("show_header", url);
        return m;
    }

    /** Multipart file + event; data: {url, fullurl} of the stored file. */
    private static Object upload(Call c) throws Exception {
        User u = c.requireUser();
        Call.Upload f = c.file("file");
        if (f == null) throw new ApiException("请选择上传文件");
        if (java.nio.file.Files.size(f.temp) == 0) throw new ApiException("上传文件为空");
        Store.Stored s = c.store().saveUpload(f.temp, f.fileName, c.param("event", "file"), u.id);
        String url = c.url("uploads/" + s.name);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", url);
        m.put("fullurl", url);
        m.put("name", s.name);
        m.put("size", s.size);
        c.setMsg("上传成功");
        return m;
    }

    /** data: {version, version_name, enforce, content, url} of the newest build for type. */
    private static Object version(Call c) throws ApiException {
        JsonObject v = c.catalogue().object("version." + c.param("type", "android"));
        if (v == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("version", v.get("version").getAsString());
        m.put("version_name", v.get("version_name").getAsString());
        m.put("enforce", v.get("enforce").getAsInt());
        m.put("content", v.get("content").getAsString());
        m.put("url", c.url(v.get("url").getAsString()));
        return m;
    }
}
