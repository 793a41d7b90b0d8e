// Stand-in for the app's backend server, run on a loopback port: the index tab's paths.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users to befriend, reply statements, greetings, user search, add friend, banners, rankings,
 * voice rooms and CP / intimacy lists.
 */
final class IndexApi {
    private IndexApi() {
    }

    static void register(LocalServer s) {
        s.route("frontindex/member_list", IndexApi::memberList);
        s.route("message/get_statement_list", IndexApi::statements);
        s.route("message/get_sayhello_list", IndexApi::statements);
        s.route("message/accost", IndexApi::accost);
        s.route("message/search_user", IndexApi::searchUser);
        s.route("frontindex/get_banner", IndexApi::banners);
        s.route("frontindex/popularity_list", IndexApi::popularity);
        s.route("frontindex/room_type_nav", c -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : c.catalogue().root().getAsJsonArray("room_types")) out.add(e);
            return out;
        });
        s.route("room/room_list", IndexApi::rooms);
        s.route("frontindex/user_relation_list", IndexApi::relations);
    }

    /** select_type recommend (other sex first, latest login first) / newregister (newest first) / city; gender man|woman; min_age, max_age. */
    private static Object memberList(Call c) throws ApiException {
        User me = c.requireUser();
        String type = c.param("select_type", "recommend");
        String gender = c.param("gender", "");
        int min = Views.number(c.param("min_age", ""), 0), max = Views.number(c.param("max_age", ""), Integer.MAX_VALUE);
        List<User> list = new ArrayList<>();
        for (User u : c.store().users()) {
            int age = Views.number(u.age, 0);
            if (u.id == me.id || !u.isListed() || age < min || age > max) continue;
            if (!gender.isEmpty() && u.gender != (gender.equals("man") ? 0 : 1)) continue;
            if (type.equals("city") && !u.city.equals(me.city)) continue;
            list.add(u);
        }
        if (type.equals("newregister")) list.sort(Comparator.comparingLong((User u) -> -u.createTime).thenComparingInt(u -> -u.id));
        else list.sort(Comparator.comparing((User u) -> u.gender == me.gender).thenComparingLong(u -> -u.loginTime).thenComparingInt(u -> -u.id));
        Map<Integer, String> remarks = c.store().remarksOf(me.id);
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : list) {
            Map<String, Object> m = Views.brief(c, u), profile = Views.profile(c, u, me, c.store());
            m.put("remark", remarks.getOrDefault(u.id, ""));
            m.put("vip_level", u.isVip() ? 1 : 0);
            m.put("verifystatus", profile.get("verifystatus"));
            m.put("charm_image", "");
            m.put("wealth_image", "");
            m.put("is_accost", greeted(c, me, u) ? 1 : 0);
            m.put("room_online_status", profile.get("room_online_status"));
            List<Object> photos = new ArrayList<>();
            for (Store.Photo p : c.store().photosOf(u.id, "image", 1)) photos.add(Views.photo(c, p));
            m.put("file_path_image", photos);
            out.add(m);
        }
        return Views.page(c, out, 20);
    }

    private static boolean greeted(Call c, User from, User to) {
        for (Store.Greeting g : c.store().greetings()) if (g.from == from.id && g.to == to.id) return true;
        return false;
    }

    /** The user's own saved statements, paged: data [{id, content, cont}]. */
    private static Object statements(Call c) throws ApiException {
        User me = c.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Statement st : c.store().statementsOf(me.id)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", st.id);
            m.put("content", st.content);
            m.put("cont", st.content);
            out.add(m);
        }
        return Views.page(c, out, 10);
    }

    /** accost_userid, content: the first greeting costs accost_price diamonds (status 1); a user already greeted costs nothing (status 0). */
    private static Object accost(Call c) throws ApiException {
        User me = c.requireUser();
        User to = c.userParam("accost_userid");
        if (to.id == me.id) throw new ApiException("不能和自己打招呼");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", 0);
        if (greeted(c, me, to)) return m;
        c.store().spend(me, c.catalogue().integer("accost_price", 10));
        c.store().addGreeting(me.id, to.id, c.param("content", c.catalogue().string("greeting_text", "你好")));
        c.setMsg("打招呼成功");
        m.put("status", 1);
        return m;
    }

    /** key_words: a user ID (unique id) or part of a nickname; data [{user_id, unique_id, nickname, avatar}]. */
    private static Object searchUser(Call c) throws ApiException {
        User me = c.requireUser();
        String key = c.param("key_words", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : c.store().users()) {
            if (u.id == me.id || !u.isListed()) continue;
            if (!String.valueOf(u.uniqueId).equals(key) && !u.nickname.contains(key)) continue;
            out.add(Views.brief(c, u));
        }
        return Views.page(c, out, 10);
    }

    /** Catalogue banners: data [{id, banner_image, banner_url}] with absolute URLs. */
    private static Object banners(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : c.catalogue().root().getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.get("id").getAsInt());
            m.put("banner_image", c.url(b.get("image").getAsString()));
            m.put("banner_url", c.url(b.get("url").getAsString()));
            out.add(m);
        }
        return Views.page(c, out, 20);
    }

    /** type wealth (gifts given) / charm (gifts received), time day / week / month (else all time). */
    private static Object popularity(Call c) {
        boolean wealth = c.param("type", "wealth").equals("wealth");
        long since = periodStart(c.param("time", ""));
        Map<Integer, Integer> totals = new LinkedHashMap<>();
        for (Store.GiftRecord g : c.store().gifts()) {
            if (g.time >= since) totals.merge(wealth ? g.from : g.to, g.total(), Integer::sum);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        totals.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
            User u = c.store().userById(e.getKey());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("user_id", u.id);
            m.put("nickname", u.nickname);
            m.put("avatar", c.url(u.avatar));
            m.put("gender", u.gender);
            m.put("total", e.getValue());
            out.add(m);
        });
        return Views.page(c, out, 20);
    }

    private static long periodStart(String time) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (time.equals("week")) cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        else if (time.equals("month")) cal.set(Calendar.DAY_OF_MONTH, 1);
        else if (!time.equals("day")) return 0;
        return cal.getTimeInMillis() / 1000;
    }

    /** type_nav: a room_types id, -1 = recommended rooms; catalogue rooms, hottest first. */
    private static Object rooms(Call c) {
        int nav = Views.number(c.param("type_nav", ""), -1);
        Map<Integer, JsonObject> types = new LinkedHashMap<>();
        for (JsonElement e : c.catalogue().root().getAsJsonArray("room_types")) types.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : c.catalogue().root().getAsJsonArray("rooms")) {
            JsonObject r = e.getAsJsonObject();
            int type = r.get("type").getAsInt();
            if (nav == -1 ? r.get("recommend").getAsInt() == 0 : type != nav) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"background_id", "createtime", "is_ban", "is_guild", "is_live", "last_open_time", "open_time",
                    "room_background_id", "room_boss_wheat", "room_heart_rate", "room_screen_information", "room_sort", "state", "user_id"}) m.put(k, 0);
            for (String k : new String[]{"background_image", "background_name", "room_notice"}) m.put(k, "");
            int id = r.get("id").getAsInt();
            m.put("id", id);
            m.put("room_unique_id", 800000 + id);
            m.put("room_name", r.get("name").getAsString());
            m.put("room_image", c.url(r.get("image").getAsString()));
            m.put("room_hot", r.get("hot").getAsInt());
            m.put("room_amount", "0");
            m.put("room_password", r.get("locked").getAsInt());
            m.put("is_recommend", r.get("recommend").getAsInt());
            m.put("room_type_id", type);
            m.put("room_type_name", types.get(type).get("name").getAsString());
            m.put("type_ico", c.url(types.get(type).get("ico").getAsString()));
            out.add(m);
        }
        out.sort((a, b) -> (int) b.get("room_hot") - (int) a.get("room_hot"));
        return Views.page(c, out, 20);
    }

    /**
     * Pairs who gave each other gifts, by intimacy value = diamonds of gifts between them, both
     * ways; the bigger giver comes first. type cp: only pairs with gifts both ways; close: every pair.
     */
    private static Object relations(Call c) {
        boolean cp = c.param("type", "cp").equals("cp");
        Map<String, int[]> pairs = new LinkedHashMap<>();
        for (Store.GiftRecord g : c.store().gifts()) {
            if (g.from == g.to) continue;
            int lo = Math.min(g.from, g.to), hi = Math.max(g.from, g.to);
            int[] v = pairs.computeIfAbsent(lo + ":" + hi, k -> new int[]{lo, hi, 0, 0});
            v[g.from == lo ? 2 : 3] += g.total();
        }
        List<int[]> list = new ArrayList<>();
        for (int[] v : pairs.values()) if (!cp || (v[2] > 0 && v[3] > 0)) list.add(v);
        list.sort((a, b) -> (b[2] + b[3]) - (a[2] + a[3]));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int[] v : list) {
            User a = c.store().userById(v[2] >= v[3] ? v[0] : v[1]), b = c.store().userById(v[2] >= v[3] ? v[1] : v[0]);
            int value = v[2] + v[3];
            String relation = "";
            for (JsonElement e : c.catalogue().root().getAsJsonArray("intimacy_levels")) {
                if (value >= e.getAsJsonObject().get("min").getAsInt()) relation = e.getAsJsonObject().get("name").getAsString();
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("avatar", c.url(a.avatar));
            m.put("nickname", a.nickname);
            m.put("ru_avatar", c.url(b.avatar));
            m.put("ru_nickname", b.nickname);
            m.put("company_value", String.valueOf(value));
            m.put("relation_name", relation);
            out.add(m);
        }
        return out;
    }

}
