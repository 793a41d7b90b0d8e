// Stand-in for the app's backend server, run on a loopback port: paid chat messages, the black list, official notices.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** message/consume_news, user/add_friends, message/official_notice. */
final class ChatApi {
    private ChatApi() {
    }

    static void register(LocalServer s) {
        s.route("message/consume_news", ChatApi::consumeNews);
        s.route("user/add_friends", ChatApi::addFriend);
        s.route("message/official_notice", ChatApi::notices);
    }

    /** from_user_id, to_user_id, content: I pay the receiver's text price, they earn it. data: {content}. */
    private static Object consumeNews(Call c) throws ApiException {
        User me = c.requireUser();
        User to = MessageApi.byEasemob(c, c.param("to_user_id", ""));
        if (to == null || to.id == me.id) throw new ApiException("用户不存在");
        String content = c.param("content", "");
        if (content.isEmpty()) throw new ApiException("请输入消息内容");
        synchronized (c.store()) {
            int price = CallApi.price(c, to, "word");
            c.store().spend(me, price);
            c.store().addScore(to, price, "消息收益");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", content);
        return m;
    }

    /** id, event ("friend", "blacklist"): puts the user on my list of that event. data: null. */
    private static Object addFriend(Call c) throws ApiException {
        User me = c.requireUser();
        User u = c.userParam("id");
        if (u.id == me.id) throw new ApiException("不能添加自己");
        c.store().addToList(c.param("event", "friend"), me.id, u.id);
        c.setMsg("添加成功");
        return null;
    }

    /** page, list_rows: the catalogue's notices, newest first. */
    private static Object notices(Call c) throws ApiException {
        c.requireUser();
        List<Map<String, Object>> all = new ArrayList<>();
        JsonArray notices = c.catalogue().root().getAsJsonArray("notices");
        for (JsonElement e : notices == null ? new JsonArray() : notices) {
            JsonObject n = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", n.get("id").getAsInt());
            m.put("title", n.get("title").getAsString());
            m.put("content", n.get("content").getAsString());
            m.put("createtime", n.get("createtime").getAsLong());
            all.add(m);
        }
        all.sort((a, b) -> Long.compare((Long) b.get("createtime"), (Long) a.get("createtime")));
        return Views.page(c, all, 10);
    }

}
