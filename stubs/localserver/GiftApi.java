// Stand-in for the app's backend server, run on a loopback port: the gift catalogue.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** gift/list. */
final class GiftApi {
    private GiftApi() {
    }

    static void register(LocalServer s) {
        s.route("gift/list", GiftApi::list);
    }

    /** vip_only "4" VIP gifts, "0" the others, absent all; data: ChatGiftListBean (paged). */
    private static Object list(Call c) {
        String vipOnly = c.param("vip_only", "");
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : c.catalogue().root().getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject();
            if (!vipOnly.isEmpty() && !vipOnly.equals(g.get("vip_only").getAsString())) continue;
            list.add(UserPageApi.map("id", g.get("id").getAsInt(), "name", g.get("name").getAsString(),
                    "price", g.get("price").getAsString(), "image", c.url(g.get("image").getAsString()),
                    "thumbimage", c.url(g.get("thumbimage").getAsString()), "vip_only", g.get("vip_only").getAsInt(), "select", 0));
        }
        return UserPageApi.page(c, list);
    }
}
