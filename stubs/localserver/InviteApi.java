// Stand-in for the app's backend server, run on a loopback port: invites, the guild and its members' earnings and calls.
package localserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** invite/myinvite, invite/myinvite_member, guild/my_guild, guild/my_guild_member, invite/money_info, user/user_voice_log. */
final class InviteApi {
    static final String REWARD_MEMO = "邀请奖励";

    private InviteApi() {
    }

    static void register(LocalServer s) {
        s.route("invite/myinvite", InviteApi::myInvite);
        s.route("invite/myinvite_member", c -> Views.page(c, profiles(c, invitees(c, c.requireUser())), 10));
        s.route("guild/my_guild", InviteApi::myGuild);
        s.route("guild/my_guild_member", c -> Views.page(c, profiles(c, members(c, leader(c))), 10));
        s.route("invite/money_info", InviteApi::moneyInfo);
        s.route("user/user_voice_log", InviteApi::voiceLog);
    }

    /** data: MyIninviteEntity: users registered with my code, the points they brought, my link. */
    private static Object myInvite(Call c) throws ApiException {
        User me = c.requireUser();
        int score = 0;
        for (Store.ScoreRecord r : c.store().scoreLog(me.id)) if (REWARD_MEMO.equals(r.memo)) score += r.delta;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("invite_scorenum", String.valueOf(score));
        m.put("invite_url", c.url("pages/invite.html?invite_unid=" + me.inviteCode()));
        m.put("member_num", invitees(c, me).size());
        m.put("rule", "每邀请一位好友注册，得" + c.catalogue().integer("invite_reward", 0) + "积分");
        return m;
    }

    /** data: TeamCaptainBean: my guild's earnings today, this week and this month. */
    private static Object myGuild(Call c) throws ApiException {
        User me = leader(c);
        List<User> members = members(c, me);
        List<User> friends = invitees(c, me);
        LocalDate today = LocalDate.now();
        long[] since = {0, seconds(today), seconds(today.with(DayOfWeek.MONDAY)), seconds(today.withDayOfMonth(1))};
        String[] names = {"", "today", "week", "month"};
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("guild_name", c.store().guildName(me.guildId));
        m.put("guild_friends_money", String.valueOf(earned(c, friends, 0)));
        m.put("guild_total_flow", String.valueOf(earned(c, members, 0) + earned(c, Collections.singletonList(me), 0)));
        for (int i = 1; i < 4; i++) {
            m.put("guild_" + names[i] + "_member_flow", earned(c, members, since[i]));
            m.put("guild_" + names[i] + "_leader_flow", earned(c, Collections.singletonList(me), since[i]));
            m.put("frinds_" + names[i] + "_flow", earned(c, friends, since[i]));
        }
        return m;
    }

    /** type (all, voice, video), user_id: a member's earnings, newest first. data: {today_amount, list}. */
    private static Object moneyInfo(Call c) throws ApiException {
        User u = member(c);
        String type = c.param("type", "all");
        long midnight = seconds(LocalDate.now());
        int today = 0;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.ScoreRecord r : c.store().scoreLog(u.id)) {
            if (r.delta <= 0 || type.equals("voice") && !r.memo.contains("语音") || type.equals("video") && !r.memo.contains("视频")) continue;
            if (r.time >= midnight) today += r.delta;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("money", String.valueOf(r.delta));
            row.put("createtime", r.time);
            rows.add(row);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("today_amount", String.valueOf(today));
        m.put("list", Views.page(c, rows, 10));
        return m;
    }

    /** type (1 voice, 2 video), user_id, start_time, end_time (seconds): ended calls the member earned from, newest first. data: ChatLogBean. */
    private static Object voiceLog(Call c) throws ApiException {
        User u = member(c);
        int type = Views.number(c.param("type", ""), 1);
        long from = Views.number(c.param("start_time", ""), 0);
        long to = Views.number(c.param("end_time", ""), Integer.MAX_VALUE);
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Store.CallRecord> calls = c.store().calls();
        java.util.Collections.reverse(calls);
        for (Store.CallRecord r : calls) {
            if (r.to != u.id || !r.ended || r.type.equals("video") != (type == 2) || r.start < from || r.start >= to) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", r.id);
            row.put("pay_user_id", r.from);
            row.put("income_user_id", r.to);
            row.put("talk_minute", r.minutes);
            row.put("minute_price", String.valueOf(r.price));
            row.put("total_price", String.valueOf(r.minutes * r.price));
            row.put("start_time", r.start);
            row.put("end_time", r.start + r.seconds);
            row.put("type", type);
            row.put("guild_id", u.guildId);
            row.put("remark", "");
            row.put("pay_user", Views.profile(c, c.store().userById(r.from), null, c.store()));
            rows.add(row);
        }
        return Views.page(c, rows, 10);
    }

    private static List<User> invitees(Call c, User me) {
        List<User> out = new ArrayList<>();
        for (User u : c.store().users()) if (u.inviterId == me.id) out.add(0, u);
        return out;
    }

    /** The guild's members other than its leader. */
    private static List<User> members(Call c, User leader) {
        List<User> out = new ArrayList<>();
        for (User u : c.store().users()) if (u.guildId == leader.id && u.id != leader.id) out.add(u);
        return out;
    }

    private static User leader(Call c) throws ApiException {
        User me = c.requireUser();
        if (me.guildId == 0) throw new ApiException("您还没有加入公会");
        if (me.guildId != me.id) throw new ApiException("只有会长可以查看");
        return me;
    }

    /** user_id: myself, or a member of the guild I lead. */
    private static User member(Call c) throws ApiException {
        User me = c.requireUser();
        User u = c.store().userByKey(c.param("user_id", String.valueOf(me.id)));
        if (u == null) throw new ApiException("用户不存在");
        if (u.id != me.id && (me.guildId != me.id || u.guildId != me.id)) throw new ApiException("只能查看本公会成员");
        return u;
    }

    private static List<Map<String, Object>> profiles(Call c, List<User> users) throws ApiException {
        User me = c.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        for (User u : users) out.add(Views.profile(c, u, me, c.store()));
        return out;
    }

    /** Points the users earned since the time (seconds), invite rewards aside. */
    private static int earned(Call c, List<User> users, long since) {
        int sum = 0;
        for (User u : users) {
            for (Store.ScoreRecord r : c.store().scoreLog(u.id)) if (r.delta > 0 && r.time >= since && !REWARD_MEMO.equals(r.memo)) sum += r.delta;
        }
        return sum;
    }

    private static long seconds(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }
}
