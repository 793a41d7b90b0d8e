// Stand-in for the app's backend server, run on a loopback port: the gift shop, giving gifts, the backpack.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** gift/list, gift/give, user/my_purchased (type gift). */
final class GiftApi {
    private GiftApi() {
    }

    static void register(LocalServer s) {
        s.route("gift/list", GiftApi::list);
        s.route("gift/give", GiftApi::give);
        s.route("user/my_purchased", GiftApi::backpack);
    }

    /** page, list_rows, vip_only ("4" VIP gifts, "0" the others, absent all): ChatGiftListBean. */
    private static Object list(Call c) throws ApiException {
        c.requireUser();
        String vip = c.param("vip_only", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : gifts(c)) {
            JsonObject g = e.getAsJsonObject();
            if (vip.isEmpty() || g.get("vip_only").getAsString().equals(vip)) out.add(view(c, g, 0));
        }
        return Views.page(c, out, 10);
    }

    /**
     * gift_id, gift_num, receive_userid, gift_kind ("1" out of my backpack, else bought; a VIP
     * gift needs VIP): the receiver earns the gifts' worth in points. data: SendGiftBean, is_cp "1"
     * when this gift makes the pair a CP (gifts given both ways, as the CP list counts them).
     */
    private static Object give(Call c) throws ApiException {
        User me = c.requireUser();
        User to = MessageApi.byEasemob(c, c.param("receive_userid", ""));
        if (to == null) throw new ApiException("用户不存在");
        if (to.id == me.id) throw new ApiException("不能给自己送礼物");
        JsonObject g = gift(c, Views.number(c.param("gift_id", ""), 0));
        if (g == null) throw new ApiException("礼物不存在");
        int num = Views.number(c.param("gift_num", ""), 0);
        if (num <= 0) throw new ApiException("请选择赠送数量");
        int id = g.get("id").getAsInt();
        String name = g.get("name").getAsString();
        String thumb = g.get("thumbimage").getAsString();
        int price = g.get("price").getAsInt();
        boolean wasCp = c.store().givenBothWays(me.id, to.id);
        if ("1".equals(c.param("gift_kind", "0"))) {
            c.store().giveFromBackpack(me, to, id, name, thumb, price, num);
        } else {
            boolean vipGift = g.get("vip_only").getAsInt() > 0;
            if (vipGift && !me.isVip()) throw new ApiException("开通VIP后才能赠送该礼物");
            c.store().giveGift(me, to, id, name, thumb, price, num);
        }
        c.setMsg("赠送成功");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("is_cp", !wasCp && c.store().givenBothWays(me.id, to.id) ? "1" : "0");
        return m;
    }

    /** page, list_rows, type ("gift"): my backpack gifts with their counts (other types are empty). */
    private static Object backpack(Call c) throws ApiException {
        User me = c.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        if ("gift".equals(c.param("type", "gift"))) {
            for (Map.Entry<Integer, Integer> e : c.store().backpackOf(me.id).entrySet()) {
                JsonObject g = gift(c, e.getKey());
                if (g != null) out.add(view(c, g, e.getValue()));
            }
        }
        return Views.page(c, out, 10);
    }

    /** ChatGiftListBean.DataBean; num > 0 adds the backpack count. */
    private static Map<String, Object> view(Call c, JsonObject g, int num) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.get("id").getAsInt());
        m.put("name", g.get("name").getAsString());
        m.put("price", g.get("price").getAsString());
        m.put("image", c.url(g.get("image").getAsString()));
        m.put("thumbimage", c.url(g.get("thumbimage").getAsString()));
        m.put("vip_only", g.get("vip_only").getAsInt());
        m.put("select", 0);
        if (num > 0) {
            m.put("gift_id", g.get("id").getAsInt());
            m.put("gift_num", num);
        }
        return m;
    }

    static JsonObject gift(Call c, int id) {
        for (JsonElement e : gifts(c)) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonArray gifts(Call c) {
        JsonArray a = c.catalogue().root().getAsJsonArray("gifts");
        return a == null ? new JsonArray() : a;
    }
}
