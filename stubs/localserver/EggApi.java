// Stand-in for the app's backend server, run on a loopback port: the golden egg game.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** goldenegg/smashegg, goldenegg/total_list, goldenegg/myrecord, goldenegg/rules; prize tables in catalogue egg_prizes. */
final class EggApi {
    private EggApi() {
    }

    static void register(LocalServer s) {
        s.route("goldenegg/smashegg", EggApi::smash);
        s.route("goldenegg/total_list", c -> {
            c.requireUser();
            List<Map<String, Object>> rows = tally(c, 0);
            rows.sort((a, b) -> worth(b) - worth(a));
            return Views.page(c, rows, 10);
        });
        s.route("goldenegg/myrecord", c -> Views.page(c, tally(c, c.requireUser().id), 10));
        s.route("goldenegg/rules", c -> c.url("pages/egg_rules.html"));
    }

    /** type (normal, magic): one draw, paid from my diamonds, its prize put in my backpack. data: EggEntity. */
    private static Object smash(Call c) throws ApiException {
        User me = c.requireUser();
        JsonObject table = c.catalogue().object("egg_prizes." + c.param("type", "normal"));
        if (table == null) throw new ApiException("没有这种金蛋");
        int total = 0;
        for (JsonElement e : table.getAsJsonArray("prizes")) total += e.getAsJsonObject().get("weight").getAsInt();
        int draw = Store.RANDOM.nextInt(total);
        JsonObject gift = null;
        for (JsonElement e : table.getAsJsonArray("prizes")) {
            draw -= e.getAsJsonObject().get("weight").getAsInt();
            if (draw < 0) {
                gift = GiftApi.gift(c, e.getAsJsonObject().get("gift_id").getAsInt());
                break;
            }
        }
        int id = gift.get("id").getAsInt();
        String name = gift.get("name").getAsString();
        c.store().smashEgg(me, table.get("price").getAsInt(), id, name, gift.get("price").getAsInt());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("image", c.url(gift.get("thumbimage").getAsString()));
        m.put("number", 1);
        return m;
    }

    /** Prizes won per user and gift (of one user, or everyone's for 0), latest win first: {nickname, name, number, price}. */
    private static List<Map<String, Object>> tally(Call c, int userId) {
        Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
        for (Store.EggWin w : c.store().eggWins()) {
            if (userId != 0 && w.userId != userId) continue;
            Map<String, Object> row = rows.computeIfAbsent(w.userId + ":" + w.giftId, k -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("nickname", c.store().userById(w.userId).nickname);
                m.put("name", w.name);
                m.put("number", 0);
                m.put("price", w.worth);
                return m;
            });
            row.put("number", (int) row.get("number") + 1);
        }
        return new ArrayList<>(rows.values());
    }

    private static int worth(Map<String, Object> row) {
        return (int) row.get("number") * (int) row.get("price");
    }
}
