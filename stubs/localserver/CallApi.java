// Stand-in for the app's backend server, run on a loopback port: calls, quick match and video hosts.
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Agora tokens, call prices and billing, quick match with its daily count, video hosts. */
final class CallApi {
    private static final String SECRET = Store.randomText(16);

    private CallApi() {
    }

    static void register(LocalServer s) {
        s.route("user/get_agora_rtmtoken", c -> token("rtm", String.valueOf(c.requireUser().id)));
        s.route("room/get_agora_rtctoken", CallApi::rtcToken);
        s.route("userattr/get_user_price", c -> {
            c.requireUser();
            return one("price", String.valueOf(price(c, c.userParam("user_id"), c.param("type", "voice"))));
        });
        s.route("message/complete_process_voice", CallApi::charge);
        s.route("star/star_match_member", CallApi::match);
        s.route("makefriends/star_match_member", CallApi::match);
        s.route("makefriends/remaining_times", c -> one("num", left(c, c.requireUser())));
        s.route("frontindex/video_member_list", CallApi::videoHosts);
    }

    static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** A token naming what it was issued for (a user, or a channel and uid). */
    static String token(String kind, String subject) {
        return kind + "_" + Store.hash(SECRET, kind + ":" + subject).substring(0, 32);
    }


    /** channelName, uid (the caller's own user number), role: data {account: RTC token}. */
    private static Object rtcToken(Call c) throws ApiException {
        User me = c.requireUser();
        String channel = c.param("channelName", "");
        if (channel.isEmpty() || !String.valueOf(me.uniqueId).equals(c.param("uid", ""))) throw new ApiException("参数错误");
        return one("account", token("rtc", channel + ":" + me.uniqueId));
    }

    /** What u charges per message (word) or per minute (voice / video); unset prices take the catalogue's. */
    static int price(Call c, User u, String type) {
        int p = type.equals("video") ? u.videoPrice : type.equals("voice") ? u.voicePrice : u.textPrice;
        return p >= 0 ? p : c.catalogue().integer("default_prices." + type, 0);
    }

    /**
     * from_user_id calls to_user_id (type voice/video) at to's price a minute. rocess_node launch: the caller
     * must afford a minute, a record opens; deduction: one minute moves from caller to callee as points;
     * hangup: the record closes with total_time seconds. data {voice_id}.
     */
    private static Object charge(Call c) throws ApiException {
        int me = c.requireUser().id;
        User from = c.userParam("from_user_id"), to = c.userParam("to_user_id");
        if (me != from.id && me != to.id) throw new ApiException("参数错误");
        String type = c.param("type", "voice");
        int price = price(c, to, type);
        Store store = c.store();
        synchronized (store) {
            Store.CallRecord r = store.openCall(Views.number(c.param("voice_id", ""), 0), from.id, to.id, type);
            switch (c.param("rocess_node", "")) {
                case "launch":
                    if (from.money < price) throw new ApiException("余额不足，请先充值");
                    r = store.startCall(from.id, to.id, type, price);
                    c.setMsg("对方暂时无法接听，请稍后再试");
                    break;
                case "deduction":
                    if (r == null) r = store.startCall(from.id, to.id, type, price);
                    store.spend(from, price);
                    store.addScore(to, price, (type.equals("video") ? "视频" : "语音") + "通话");
                    r.minutes++;
                    break;
                case "hangup":
                    if (r == null) r = store.startCall(from.id, to.id, type, price);
                    r.seconds = Views.number(c.param("total_time", ""), 0);
                    r.ended = true;
                    break;
                default:
                    throw new ApiException("参数错误");
            }
            return one("voice_id", String.valueOf(r.id));
        }
    }

    private static int left(Call c, User me) {
        return Math.max(0, c.catalogue().integer("match_daily_times", 10) - c.store().matchesToday(me.id).size());
    }

    /** type word/voice/video, gender man/woman (else the other sex): the most recently active user not matched today; data null when none. */
    private static Object match(Call c) throws ApiException {
        User me = c.requireUser();
        if (left(c, me) <= 0) throw new ApiException("今日匹配次数已用完");
        String g = c.param("gender", "");
        int gender = g.equals("man") ? 0 : g.equals("woman") ? 1 : 1 - me.gender;
        List<Integer> matched = c.store().matchesToday(me.id);
        List<User> list = new ArrayList<>();
        for (User u : c.store().users()) {
            if (u.id != me.id && u.isListed() && u.gender == gender && !matched.contains(u.id)) list.add(u);
        }
        if (list.isEmpty()) return null;
        list.sort(Comparator.comparingLong((User u) -> -u.loginTime).thenComparingInt(u -> -u.id));
        c.store().addMatch(me.id, list.get(0).id);
        return Views.brief(c, list.get(0));
    }

    /** Other users with a public video, latest upload first, paged like the member list. */
    private static Object videoHosts(Call c) throws ApiException {
        User me = c.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        List<Store.Photo> videos = c.store().photosOf("video");
        Collections.reverse(videos);
        List<Integer> seen = new ArrayList<>();
        for (Store.Photo a : videos) {
            if (a.userId == me.id || a.security != 1 || seen.contains(a.userId)) continue;
            seen.add(a.userId);
            out.add(Views.brief(c, c.store().userById(a.userId)));
        }
        return Views.page(c, out, 20);
    }
}
