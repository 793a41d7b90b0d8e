// Stand-in for the app's backend server, run on a loopback port: how stored users appear in replies.
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Builds the user shapes the app parses: login userinfo, full profile, list entries. */
public final class Views {
    private Views() {
    }

    /** LoginEntity: {@code {"userinfo":{...}}} with the given token. */
    public static Map<String, Object> login(Call c, User u, String token) {
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("id", u.id);
        i.put("user_id", u.id);
        i.put("unique_id", u.uniqueId);
        i.put("username", "u" + u.uniqueId);
        i.put("token", token);
        i.put("nickname", u.nickname);
        i.put("avatar", c.url(u.avatar));
        i.put("mobile", u.mobile);
        i.put("gender", u.gender);
        i.put("birthday", u.birthday);
        i.put("age", u.age);
        i.put("city", u.city);
        // The chat-service app id and signature have no issuer here.
        i.put("SDKAppID", 0);
        i.put("sdkAppID", 0);
        i.put("userSig", "");
        i.put("socket_url", "");
        i.put("socket_port", "");
        i.put("guild_id", u.guildId);
        i.put("easemob_username", u.easemobUsername);
        i.put("easemob_password", u.easemobPassword);
        i.put("invite_code", u.inviteCode());
        i.put("createtime", u.createTime);
        i.put("expiretime", u.loginTime + 30L * 24 * 3600);
        i.put("expires_in", 30 * 24 * 3600);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userinfo", i);
        return m;
    }

    /** PhotoData: one album entry. */
    static Map<String, Object> photo(Call c, Store.Photo p) {
        return map("id", p.id, "user_id", p.userId, "file_path_image", c.url(p.path), "security", p.security,
                "state", 1, "type", p.type, "createtime", p.time);
    }

    /** UserInfoEntity: every field, as seen by viewer (null = nobody logged in). */
    public static Map<String, Object> profile(Call c, User u, User viewer, Store store) {
        boolean self = viewer != null && viewer.id == u.id;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", "");
        m.put("age", u.age);
        m.put("allow_room", u.flags.get("allow_room"));
        m.put("avatar", c.url(u.avatar));
        m.put("bio", u.bio);
        m.put("birthday", u.birthday);
        m.put("bubble_prop", null);
        m.put("charm_exp", "0");
        m.put("charm_image", "");
        m.put("charm_level", 0);
        m.put("charm_name", "");
        m.put("city", u.city);
        m.put("label", u.label);
        m.put("hobby", u.hobby);
        m.put("company_value", "0");
        m.put("constellation", u.constellation);
        m.put("createtime", (int) u.createTime);
        m.put("email", "");
        m.put("fans_num", store.fansOf(u.id).size());
        m.put("follow_num", store.followingOf(u.id).size());
        m.put("gender", u.gender);
        m.put("group_id", 0);
        m.put("guild_id", u.guildId);
        m.put("header_prop", null);
        m.put("height", u.height);
        m.put("id", u.id);
        m.put("idcard", "");
        m.put("is_follow", viewer != null && store.isFollowing(viewer.id, u.id) ? 1 : 0);
        m.put("is_forbid", 0);
        m.put("is_hide", u.flags.get("is_hide"));
        m.put("joinip", "");
        m.put("jointime", (int) u.createTime);
        m.put("level", 0);
        m.put("loginfailure", 0);
        m.put("loginip", "");
        m.put("logintime", (int) u.loginTime);
        m.put("maxsuccessions", 0);
        m.put("mobile", self ? u.mobile : masked(u.mobile));
        m.put("money", self ? String.valueOf(u.money) : "0");
        m.put("nickname", u.nickname);
        m.put("on_address", u.flags.get("on_address"));
        m.put("openheader", "");
        m.put("openid", "");
        m.put("openname", "");
        m.put("education", u.education);
        m.put("password", "");
        m.put("platform", u.platform);
        m.put("prevtime", (int) u.prevTime);
        m.put("qq", u.qq);
        m.put("receive_message", u.flags.get("receive_message"));
        Map<String, Object> online = new LinkedHashMap<>();
        online.put("is_online", u.token.isEmpty() ? 0 : 1);
        online.put("is_onphone", store.onCall(u.id) ? 1 : 0);
        online.put("is_onroom", 0);
        online.put("room_id", 0);
        m.put("room_online_status", online);
        m.put("salt", "");
        m.put("score", self ? String.valueOf(u.score) : "0");
        m.put("voice_bio", c.url(u.voiceBio));
        m.put("voice_bio_full", c.url(u.voiceBio));
        m.put("state", 1);
        m.put("status", "normal");
        m.put("successions", 0);
        m.put("token", self ? c.token() : "");
        m.put("truename", "");
        m.put("easemob_username", u.easemobUsername);
        m.put("unique_id", u.uniqueId);
        m.put("updatetime", (int) u.updateTime);
        m.put("username", "u" + u.uniqueId);
        m.put("verification", "");
        m.put("verifystatus", store.verification(u.id) != null && store.verification(u.id).status == 1 ? 1 : 0);
        m.put("vip_level", u.isVip() ? 1 : 0);
        m.put("visit_num", 0);
        m.put("wabi", "0");
        m.put("wealth_exp", "0");
        m.put("wealth_image", "");
        m.put("wealth_level", 0);
        m.put("wealth_name", "");
        m.put("wechat", u.wechat);
        m.put("weight", u.weight);
        m.put("work", u.work);
        return m;
    }

    /** A short entry for user lists. */
    public static Map<String, Object> brief(Call c, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("user_id", u.id);
        m.put("unique_id", u.uniqueId);
        m.put("nickname", u.nickname);
        m.put("avatar", c.url(u.avatar));
        m.put("gender", u.gender);
        m.put("age", u.age);
        m.put("city", u.city);
        m.put("bio", u.bio);
        m.put("constellation", u.constellation);
        m.put("easemob_username", u.easemobUsername);
        return m;
    }


    /** A URL of this server stored as a relative path, so it works under any Host; others as they are. */
    public static String stored(Call c, String url) {
        return url != null && url.startsWith(c.base()) ? url.substring(c.base().length()) : url == null ? "" : url;
    }

    static String masked(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : "";
    }

    /** A reply object from key, value pairs. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The number in s, or def. */
    static int number(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return def;
        }
    }

    /** The page the request asks for (page, list_rows, else rows a page), as the app's paged entities read it. */
    static Map<String, Object> page(Call c, List<?> all, int rows) {
        return page(c, all, rows, x -> x);
    }

    /** The same, each row of the page shown through view. */
    static <T> Map<String, Object> page(Call c, List<T> all, int rows, Function<T, Object> view) {
        int per = Math.max(1, number(c.param("list_rows", ""), rows));
        int page = Math.max(1, number(c.param("page", ""), 1));
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) data.add(view.apply(all.get(i)));
        return map("current_page", page, "last_page", Math.max(1, (all.size() + per - 1) / per),
                "per_page", String.valueOf(per), "total", all.size(), "data", data);
    }
}
