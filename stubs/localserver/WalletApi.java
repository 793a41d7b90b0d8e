// Stand-in for the app's backend server, run on a loopback port: me page, wallet, VIP, payments, sign-in.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Balances, counters and VIP state; charge tiers, VIP plans and pay types from the catalogue;
 * orders (left unpaid: payments cannot pay here), records, exchange, withdrawal, daily sign-in,
 * and the pay counter page pay/&lt;order&gt;.html.
 */
final class WalletApi {
    /** The merchant's key that signs WeChat Pay requests. */
    private static final String PAY_KEY = Store.randomText(32);

    private WalletApi() {
    }

    static void register(LocalServer s) {
        s.route("user/my_property", WalletApi::property);
        s.route("user/usercenter", WalletApi::userCenter);
        s.route("vip/check_vip_info", WalletApi::vipInfo);
        s.route("vip/get_viplist", c -> list(c, "vip_plans"));
        s.route("payment/paytype_list", c -> list(c, "pay_types"));
        s.route("payment/recharge_list", c -> list(c, "recharge_tiers"));
        s.route("payment/interface", WalletApi::order);
        s.route("user/recharge_log", WalletApi::rechargeLog);
        s.route("user/score_log", WalletApi::scoreLog);
        s.route("user/exchange_list", WalletApi::exchangeList);
        s.route("user/exchange", WalletApi::exchange);
        s.route("user/withdraw_list", c -> list(c, "withdraw_amounts"));
        s.route("user/withdraw_account", WalletApi::account);
        s.route("user/bind_withdraw_account", WalletApi::bindAccount);
        s.route("user/withdraw", WalletApi::withdraw);
        s.route("leesign/getSignInfo", WalletApi::signInfo);
        s.route("leesign/sign", WalletApi::sign);
        s.files("pay/", WalletApi::counter);
    }

    /** data: WalletEntity {money, score, today_score}. */
    private static Object property(Call c) throws ApiException {
        User u = c.requireUser();
        LocalDate today = LocalDate.now();
        int todayScore = 0;
        for (Store.ScoreRecord r : c.store().scoreLog(u.id)) if (r.delta > 0 && day(r.time).equals(today)) todayScore += r.delta;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("money", String.valueOf(u.money));
        m.put("score", String.valueOf(u.score));
        m.put("today_score", todayScore);
        return m;
    }

    /** data: UserCenterEntity of me. */
    static Object userCenter(Call c) throws ApiException {
        User u = c.requireUser();
        int gifts = 0;
        for (Store.GiftRecord g : c.store().gifts()) if (g.to == u.id) gifts += g.num;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", c.url(u.avatar));
        m.put("fans_num", c.store().fansOf(u.id).size());
        m.put("follow_num", c.store().followingOf(u.id).size());
        m.put("gender", u.gender);
        m.put("giftnum", gifts);
        m.put("guild_id", u.guildId);
        m.put("is_guild_leader", u.guildId == u.id ? 1 : 0);
        m.put("mobile", u.mobile);
        m.put("nickname", u.nickname);
        m.put("unique_id", u.uniqueId);
        m.put("visit_num", c.store().visitorsOf(u.id).size());
        return m;
    }

    /** user_id (default me). data: VipPrivilegeBean; vip_level 0 when not (or no longer) VIP. */
    private static Object vipInfo(Call c) throws ApiException {
        User me = c.requireUser();
        User u = c.param("user_id", "").isEmpty() ? me : c.store().userByKey(c.param("user_id"));
        if (u == null) throw new ApiException("用户不存在");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickname", u.nickname);
        m.put("avatar", c.url(u.avatar));
        m.put("vip_level", u.isVip() ? 1 : 0);
        m.put("end_time", u.vipExpire);
        return m;
    }

    private static Object list(Call c, String key) throws ApiException {
        c.requireUser();
        return c.catalogue().root().getAsJsonArray(key);
    }

    /** The catalogue entry of list key whose field equals value, or null. */
    private static JsonObject find(Call c, String key, String field, String value) {
        for (JsonElement e : c.catalogue().root().getAsJsonArray(key)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** act recharge (amount = a tier's money) or vip (amount, vip_level = a plan's); type. data: PayAmountEntity of an unpaid order. */
    private static Object order(Call c) throws ApiException {
        User u = c.requireUser();
        String act = c.param("act", ""), amount = c.param("amount", ""), type = c.param("type", "");
        if (find(c, "pay_types", "type", type) == null) throw new ApiException("请选择支付方式");
        Store.Order o;
        if (act.equals("recharge")) {
            JsonObject t = find(c, "recharge_tiers", "money", amount);
            if (t == null) throw new ApiException("充值金额不正确");
            o = c.store().newOrder(u, act, type, amount, t.get("diamonds").getAsInt(), 0);
        } else if (act.equals("vip")) {
            JsonObject p = find(c, "vip_plans", "price", amount);
            if (p == null || !p.get("level").getAsString().equals(c.param("vip_level", ""))) throw new ApiException("会员套餐不存在");
            o = c.store().newOrder(u, act, type, amount, 0, p.get("days").getAsInt());
        } else {
            throw new ApiException("订单类型不正确");
        }
        String url = c.url("pay/" + o.orderNo + ".html");
        String body = act.equals("vip") ? "开通会员" : "充值" + o.diamonds + "钻石";
        // WeChat Pay's request: the app's app id and the merchant from the catalogue, signed over the sorted fields
        JsonObject merchant = c.catalogue().root().getAsJsonObject("wechat_pay");
        Map<String, Object> wx = new TreeMap<>();
        wx.put("appid", merchant.get("appid").getAsString());
        wx.put("partnerid", merchant.get("partnerid").getAsString());
        wx.put("noncestr", Store.randomText(16));
        // WeChat Pay issues the prepayid from its own order API, and the app's WeChat SDK opens
        // the payment with it. Here the prepayid is only this server's order number, so the SDK
        // call cannot reach a real WeChat payment for it.
        wx.put("prepayid", o.orderNo);
        wx.put("package", "Sign=WXPay");
        wx.put("timestamp", String.valueOf(o.time));
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, Object> e : wx.entrySet()) signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        // WeChat Pay checks this sign against the API key that the merchant set with WeChat.
        // PAY_KEY here is random text made when the class loads, so WeChat would not accept the
        // sign.
        wx.put("sign", Store.hash(signed.toString(), "key=" + PAY_KEY).toUpperCase(Locale.ROOT));
        Map<String, Object> lkl = new LinkedHashMap<>();
        for (String k : new String[]{"merchant_no", "channel_id"}) lkl.put(k, "");
        lkl.put("out_order_no", o.orderNo);
        lkl.put("order_create_time", String.valueOf(o.time));
        lkl.put("order_efficient_time", String.valueOf(o.time + 1800));
        lkl.put("pay_order_no", o.orderNo);
        lkl.put("total_amount", o.money);
        lkl.put("counter_url", url);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pay_url", url);
        for (String k : new String[]{"token_url", "openAppId", "reqPath", "reqUserName", "partner_id", "app_id"}) m.put(k, "");
        m.put("orderNo", o.orderNo);
        m.put("money", o.money);
        m.put("body", body);
        m.put("bizData", LocalServer.GSON.toJson(Collections.singletonMap("payInfo", Collections.singletonMap("payUrl", url))));
        m.put("data", wx);
        m.put("expend", Collections.singletonMap("pay_info", url));
        m.put("info", "out_trade_no=" + o.orderNo + "&total_amount=" + o.money + "&subject=" + body);
        m.put("order_id", o.orderNo);
        m.put("status", 0);
        m.put("openlink", url);
        m.put("resp_data", lkl);
        return m;
    }

    /** GET pay/&lt;order&gt;.html: the counter page of an order, showing whether it is paid. */
    private static Object counter(Call c) {
        String rest = c.rest();
        Store.Order o = rest.endsWith(".html") ? c.store().order(rest.substring(0, rest.length() - 5)) : null;
        if (o == null) return null;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                + "<h2>¥" + o.money + "</h2><p>订单号：" + o.orderNo + "</p><p>" + (o.paid ? "已支付" : "待支付") + "</p></body></html>";
        return new LocalServer.FileReply(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** page, list_rows. data: my paid recharges, newest first. */
    private static Object rechargeLog(Call c) throws ApiException {
        User u = c.requireUser();
        List<Object> rows = new ArrayList<>();
        for (Store.Order o : c.store().orders()) {
            if (o.userId != u.id || !o.paid || !o.act.equals("recharge")) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("order_no", o.orderNo);
            m.put("money", o.money);
            m.put("diamonds", String.valueOf(o.diamonds));
            m.put("createtime", o.time);
            m.put("status", 1);
            rows.add(0, m);
        }
        return Views.page(c, rows, 20);
    }

    /** page, list_rows. data: my points records, newest first. */
    private static Object scoreLog(Call c) throws ApiException {
        User u = c.requireUser();
        List<Object> rows = new ArrayList<>();
        for (Store.ScoreRecord r : c.store().scoreLog(u.id)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("memo", r.memo);
            m.put("score", (r.delta > 0 ? "+" : "") + r.delta);
            m.put("createtime", r.time);
            rows.add(m);
        }
        return Views.page(c, rows, 20);
    }

    /** data: ExchangeDiamondsEntity {explain (rules page), list}. */
    private static Object exchangeList(Call c) throws ApiException {
        c.requireUser();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("explain", c.url("pages/exchange.html"));
        m.put("list", c.catalogue().root().getAsJsonArray("exchange_options"));
        return m;
    }

    /** score_num = an option's integral: takes the points, credits its diamonds. */
    private static Object exchange(Call c) throws ApiException {
        User u = c.requireUser();
        JsonObject o = find(c, "exchange_options", "integral", c.param("score_num", ""));
        if (o == null) throw new ApiException("兑换档位不存在");
        int diamonds = o.get("diamonds").getAsInt();
        synchronized (c.store()) {
            c.store().addScore(u, -o.get("integral").getAsInt(), "兑换" + diamonds + "钻石");
            u.money += diamonds;
        }
        c.setMsg("兑换成功");
        return null;
    }

    /** data: my AccountBean, or null when none is bound. */
    private static Object account(Call c) throws ApiException {
        Store.Account a = c.store().account(c.requireUser().id);
        if (a == null) return null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("type", a.type);
        m.put("name", a.name);
        m.put("acctount", a.account);
        m.put("account", a.account);
        return m;
    }

    /** type alipay, name, account: binds or replaces my account. */
    private static Object bindAccount(Call c) throws ApiException {
        User u = c.requireUser();
        if (!"alipay".equals(c.param("type", ""))) throw new ApiException("暂只支持支付宝");
        String name = c.param("name", ""), account = c.param("account", "");
        if (name.isEmpty() || account.isEmpty()) throw new ApiException("请填写姓名和支付宝账号");
        c.store().bindAccount(u, "alipay", name, account);
        c.setMsg("绑定成功");
        return null;
    }

    /** score_num, withdraw_id (my account): keeps the application and takes the points. */
    private static Object withdraw(Call c) throws ApiException {
        User u = c.requireUser();
        Store.Account a = c.store().account(u.id);
        if (a == null || !String.valueOf(a.id).equals(c.param("withdraw_id", ""))) throw new ApiException("请先绑定提现支付宝账户");
        int score = Views.number(c.param("score_num", ""), 0);
        int min = c.catalogue().integer("withdraw_min", 300);
        if (score < min) throw new ApiException("最少提现" + min + "积分");
        c.store().withdraw(u, a, score);
        c.setMsg("提现申请成功");
        return null;
    }

    /** data: SignListBean of this month: length, lianxu (streak), data[{sign_time, sign_reward}]. */
    private static Object signInfo(Call c) throws ApiException {
        User u = c.requireUser();
        LocalDate today = LocalDate.now();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        List<Object> rows = new ArrayList<>();
        for (Store.SignIn s : c.store().signIns(u.id)) {
            LocalDate d = day(s.time);
            if (d.getYear() != today.getYear() || d.getMonth() != today.getMonth()) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sign_time", f.format(new Date(s.time * 1000)));
            m.put("sign_reward", s.reward);
            m.put("sign_extra_reward", 0);
            rows.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("length", rows.size());
        m.put("extra_total", 0);
        m.put("lianxu", streak(c, u));
        m.put("data", rows);
        return m;
    }

    /** Signs me in for today; the reward (diamonds) grows with the streak, from sign_rewards. */
    private static Object sign(Call c) throws ApiException {
        User u = c.requireUser();
        JsonArray rewards = c.catalogue().root().getAsJsonArray("sign_rewards");
        int days = streak(c, u);
        c.store().signIn(u, rewards.get(days % rewards.size()).getAsInt());
        c.setMsg("签到成功");
        return null;
    }

    /** Days signed in a row, ending today, or yesterday while today is not signed yet. */
    private static int streak(Call c, User u) {
        Set<LocalDate> signed = new HashSet<>();
        for (Store.SignIn s : c.store().signIns(u.id)) signed.add(day(s.time));
        LocalDate d = signed.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int n = 0;
        for (; signed.contains(d); d = d.minusDays(1)) n++;
        return n;
    }

    private static LocalDate day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

}
