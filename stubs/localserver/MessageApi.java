// Stand-in for the app's backend server, run on a loopback port: greetings and the chat limit.
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** message/sayhello_user_list ("fate today"), message/sayhello_to_users, frontindex/message_num. */
final class MessageApi {
    private MessageApi() {
    }

    static void register(LocalServer s) {
        s.route("message/sayhello_user_list", MessageApi::fateToday);
        s.route("message/sayhello_to_users", MessageApi::greetAll);
        s.route("frontindex/message_num", c -> {
            c.requireUser();
            return c.catalogue().integer("im_message_limit", 10);
        });
    }

    /** data: [brief user], others with a profile I have not greeted today, other sex first. */
    private static Object fateToday(Call c) throws ApiException {
        User me = c.requireUser();
        List<User> list = new ArrayList<>();
        for (User u : c.store().users()) {
            if (u.id != me.id && u.isListed() && !c.store().greetedToday(me.id, u.id)) list.add(u);
        }
        Collections.shuffle(list, Store.RANDOM);
        list.sort((a, b) -> Boolean.compare(a.gender == me.gender, b.gender == me.gender));
        List<Map<String, Object>> out = new ArrayList<>();
        int max = c.catalogue().integer("fate_today_count", 6);
        for (User u : list.subList(0, Math.min(max, list.size()))) out.add(Views.brief(c, u));
        return out;
    }

    /** easemob_usernames "a,b,c": records a greeting from me to each. data: null. */
    private static Object greetAll(Call c) throws ApiException {
        User me = c.requireUser();
        Set<User> to = new LinkedHashSet<>();
        for (String name : c.param("easemob_usernames", "").split(",")) {
            User u = byEasemob(c, name);
            if (u != null && u.id != me.id) to.add(u);
        }
        if (to.isEmpty()) throw new ApiException("请选择打招呼的用户");
        String text = c.catalogue().string("greeting_text", "你好");
        for (User u : to) c.store().addGreeting(me.id, u.id, text);
        c.setMsg("打招呼成功");
        return null;
    }

    /** The user with this easemob username (= String.valueOf(id)), or null. */
    static User byEasemob(Call c, String name) {
        try {
            return c.store().userById(Integer.parseInt(name.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
