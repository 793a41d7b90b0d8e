/*
 * Drives the app's wallet screens under Robolectric against a local server and checks two things:
 * what each screen shows, and what the server's Store recorded. Each test logs in the owner, seeds
 * the store directly, launches an activity, then clicks or types and settles before reading views
 * or toasts. Where a payment cannot complete, the test calls the store's markPaid instead. It then
 * reopens the screen so that the screen reloads the new balance or status. Balances are checked on
 * the User object me, which the server's calls change in place.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.home.me.ExchangeActivity;
import com.chat.laty.feature.home.me.RechargeActivity;
import com.chat.laty.feature.home.me.WithdrawActivity;
import com.chat.laty.helper.CalendarDateBean;
import com.chat.laty.other.ConstantUtils;
import com.chat.laty.ui.activity.BrowserActivity;
import com.chat.laty.ui.activity.InviteFriendActivity;
import com.chat.laty.ui.activity.RechargeInfoActivity;
import com.chat.laty.ui.activity.SignActivity;
import com.chat.laty.ui.activity.VipActivity;
import com.chat.laty.ui.adapter.SignCalenderAdapter;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import localserver.Store;
import localserver.User;

/**
 * W1 me page, W2 recharge, W3 recharge records, W4 VIP, W5 withdraw, W6 exchange, W7 sign-in.
 * Payments cannot pay here: a test marks an order paid as the payment notice would.
 */
public class WalletTest extends AppTestCase {

    /**
     * The wallet owner every test acts as. Its score, money, vipExpire and uniqueId are read
     * straight off this object after server calls, and the asserts count on them matching what the
     * server now holds.
     */
    private User me;

    @Before
    public void logInMe() {
        // Runs before each test, so every test starts logged in as the owner it checks.
        me = logIn("15811110001", "钱包主人", 1);
    }

    /**
     * The newest order in the store, taken to be the one the last pay action made. With no orders,
     * get(-1) throws IndexOutOfBoundsException.
     */
    private static Store.Order lastOrder() {
        List<Store.Order> orders = server.store().orders();
        return orders.get(orders.size() - 1);
    }

    /** W1: points, counters and the ID from the server; the ID is copied. */
    @Test
    public void meOverview() {
        User fan = otherUser("15811110002", "粉丝", 0);
        fan.money = 100;
        // Any failure while giving the gift is rethrown as an AssertionError with that failure as
        // its cause, because this method declares no exception. The 30 current points, the 30 for
        // today and the gift count of 3 asserted below all come from this single gift.
        try {
            server.store().giveGift(fan, me, 1, "玫瑰", "", 10, 3);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One follow and one visit from the same fan give the fan and visitor counters their value
        // of 1.
        server.store().follow(fan.id, me.id);
        server.store().visit(fan.id, me.id);
        HomeActivity home = homeTab("我的");

        assertEquals("钱包主人", text(home, R.id.mine_user_name));
        assertEquals("30", text(home, R.id.tv_current_points));
        assertEquals("30", text(home, R.id.tv_today_points));
        assertEquals("1", text(home, R.id.tv_me_fans));
        assertEquals("1", text(home, R.id.tv_me_visitor));
        assertEquals("3", text(home, R.id.tv_me_gift));
        assertEquals("ID：" + me.uniqueId, text(home, R.id.tv_me_id));

        // Copying puts the whole shown text on the clipboard, prefix and full-width colon
        // included, not the bare uniqueId.
        click(home.findViewById(R.id.tv_me_copy_id));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ID：" + me.uniqueId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", latestToast());
    }

    /** W2: a tier and a pay type make an unpaid order; paid, its diamonds are credited. */
    @Test
    public void rechargeCreditsOnlyWhenPaid() throws Exception {
        // until the tiers have loaded there is nothing to pay for
        try (AutoCloseable off = failing("payment/recharge_list")) {
            // Inside the try the tier-list request fails, so the commit click has no tier to
            // order. Closing the AutoCloseable at the end of the block lets later requests
            // through, and the empty order list checked next shows nothing was ordered.
            RechargeActivity early = launch(RechargeActivity.class);
            settle();
            click(early.findViewById(com.chat.quelian.R.id.btn_recharge_commit));
        }
        assertTrue(server.store().orders().isEmpty());
        HomeActivity home = homeTab("我的");
        click(home.findViewById(R.id.ll_me_diamond));
        // The diamond entry on the me tab starts the recharge screen; launching the intent it
        // started opens that screen as the tap would.
        RechargeActivity recharge = launch(RechargeActivity.class, nextStarted(home));
        settle();
        assertEquals("0", text(recharge, R.id.tv_recharge_number));

        // The tier's label is a child view, so its parent is clicked to pick the 300-diamond tier,
        // whose ¥30 price the pay dialog then shows.
        click((View) withText(root(recharge), "300钻石").getParent());
        click(recharge.findViewById(com.chat.quelian.R.id.btn_recharge_commit));
        Dialog pay = dialogWith("¥30");
        assertNotNull(pay);
        // Paying at the cashier creates the order and opens it in the in-app browser, but nothing
        // is paid yet.
        click(withText(root(pay), "收银台"));
        settle();

        Store.Order order = lastOrder();
        assertEquals(me.id, order.userId);
        assertEquals("recharge", order.act);
        assertEquals(300, order.diamonds);
        assertFalse(order.paid);
        Intent counter = nextStarted(recharge);
        assertEquals(BrowserActivity.class.getName(), counter.getComponent().getClassName());
        // The browser URL ends with pay/<orderNo>.html; an order numbered 123, for example, gives
        // a URL ending pay/123.html, which ties the page to this order.
        assertTrue(counter.getStringExtra("url").endsWith("pay/" + order.orderNo + ".html"));
        assertEquals(0, me.money);

        // the Alipay SDK cannot pay here either
        click(recharge.findViewById(com.chat.quelian.R.id.btn_recharge_commit));
        // After the Alipay attempt fails with its toast, the newest order is still unpaid and the
        // balance is still 0.
        click(withText(root(dialogWith("¥30")), "支付宝"));
        waitFor(() -> "支付失败".equals(latestToast()));
        assertFalse(lastOrder().paid);
        assertEquals(0, me.money);

        server.store().markPaid(order.orderNo);
        // A fresh screen is launched because the one already open still shows the balance it
        // loaded before markPaid; the new one reads 300.
        recharge = launch(RechargeActivity.class);
        settle();
        assertEquals("300", text(recharge, R.id.tv_recharge_number));
    }

    /** W2 check: with WeChat on the phone, 微信支付 hands it a signed pay request for the order, which stays unpaid. */
    @Test
    public void weChatPayRequestReachesWeChat() throws Exception {
        // The fake WeChat package is given the signature the OpenSDK class holds in
        // WX_APP_SIGNATURE, read by reflection with setAccessible.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        // This metadata names the class that receives the pay request; the check on the started
        // intent's component expects exactly that class.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wechat);
        RechargeActivity recharge = launch(RechargeActivity.class);
        settle();
        click((View) withText(root(recharge), "300钻石").getParent());
        click(recharge.findViewById(com.chat.quelian.R.id.btn_recharge_commit));
        click(withText(root(dialogWith("¥30")), "微信支付"));
        settle();
        // The pay request arrives as the next started activity. Its prepay id extra carries the
        // order number, and the order stays unpaid because nothing answers the request.
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.PayEntry", pay.getComponent().getClassName());
        assertEquals(lastOrder().orderNo, pay.getStringExtra("_wxapi_payreq_prepayid"));
        assertFalse(lastOrder().paid);
    }

    /** W3: the title bar's 充值记录 lists the paid recharges; none shows the empty hint, gone once refreshed with records. */
    @Test
    public void rechargeRecords() throws Exception {
        // Opened while the store has no orders, and kept so it can be refreshed at the end.
        RechargeInfoActivity empty = launch(RechargeInfoActivity.class);
        settle();
        assertNotNull(withText(root(empty), "暂无数据"));

        // One paid order of 300 diamonds for 30 and one unpaid order of 60 for 6; only the paid
        // one may be listed.
        server.store().markPaid(server.store().newOrder(me, "recharge", "lakala", "30", 300, 0).orderNo);
        server.store().newOrder(me, "recharge", "lakala", "6", 60, 0);
        RechargeActivity recharge = launch(RechargeActivity.class);
        settle();
        click(withText(root(recharge), "充值记录"));
        RechargeInfoActivity info = launch(RechargeInfoActivity.class, nextStarted(recharge));
        settle();
        assertNotNull(withText(root(info), "充值300钻石"));
        assertNotNull(withText(root(info), "¥30"));
        assertNull(withText(root(info), "充值60钻石"));
        // The refresh is pulled on the first, still-empty screen, so its hint disappearing shows
        // that a refresh reloads the list.
        startRefresh(empty.findViewById(com.chat.quelian.R.id.exchange_sy_smart));
        settle();
        assertNull(withText(root(empty), "暂无数据"));
    }

    /** W4: a plan and a pay type make an unpaid VIP order; paid, VIP runs to the plan's end. */
    @Test
    public void vipOnlyWhenPaid() {
        VipActivity vip = launch(VipActivity.class);
        settle();
        assertEquals("暂未开通", text(vip, R.id.tv_vip_card_time));

        // This test installs no WeChat, so choosing 微信支付 ends in the not-installed toast. Even so,
        // the VIP order below was made, left unpaid, and me is not VIP.
        click(vip.findViewById(R.id.tv_vip_open));
        Dialog dialog = dialogWith("季度会员");
        click((View) withText(root(dialog), "季度会员").getParent());
        click(withText(root(dialog), "微信支付"));
        click(dialog.findViewById(R.id.buy_vip));
        settle();
        assertEquals("未安装微信App", latestToast());

        Store.Order order = lastOrder();
        assertEquals("vip", order.act);
        // The order's money is a String, here 78 for the quarterly plan chosen above.
        assertEquals("78", order.money);
        assertFalse(order.paid);
        assertFalse(me.isVip());

        server.store().markPaid(order.orderNo);
        // the page shows its stored reply first, which the opening before refreshed
        launch(VipActivity.class);
        settle();
        vip = launch(VipActivity.class);
        settle();
        // vipExpire is scaled to milliseconds. The 1000L makes the product a long, since any value
        // above 2,147,483 would overflow int once multiplied by 1000.
        assertEquals(ConstantUtils.getDateToString(me.vipExpire * 1000L), text(vip, R.id.tv_vip_card_time));
    }

    /** W5: bind an Alipay account, pick an amount, apply; the points are taken. */
    @Test
    public void withdrawToAlipay() throws Exception {
        server.store().addScore(me, 1000, "收到礼物");
        WithdrawActivity withdraw = launch(WithdrawActivity.class);
        settle();
        // Points added through the store show as the withdrawable amount. Committing before an
        // account is bound is refused with a toast.
        assertEquals("1000", text(withdraw, R.id.tv_withdrawal_number));
        click(withdraw.findViewById(R.id.btn_withdrawal_commit));
        assertEquals("请先绑定提现支付宝账户", latestToast());

        // Tapping the account line opens the bind dialog. After binding, the line shows the
        // prefix, then name and account joined by a hyphen.
        click(withdraw.findViewById(R.id.tv_withdrawal_account_no_tv));
        Dialog bind = latestDialog();
        type(root(bind), R.id.et_bind_with_draw_name, "张三");
        type(root(bind), R.id.et_bind_with_draw_account, "zhangsan@example.com");
        click(bind.findViewById(R.id.tv_bind_with_draw_commit));
        settle();
        assertEquals("支付宝账户：张三-zhangsan@example.com", text(withdraw, R.id.tv_withdrawal_account_tv));

        // The 300 chip fills the amount field. After the accepted application the screen finishes,
        // and 1000 - 300 = 700 points remain.
        click(withText(root(withdraw), "300积分"));
        assertEquals("300", text(withdraw, R.id.with_draw_num_et));
        click(withdraw.findViewById(R.id.btn_withdrawal_commit));
        settle();
        assertEquals("提现申请成功，正在处理", latestToast());
        assertTrue(withdraw.isFinishing());
        assertEquals(700, me.score);
        // The only withdrawal records the 300 points and the id of the account bound above.
        Store.Withdrawal application = server.store().withdrawals().get(0);
        assertEquals(300, application.score);
        assertEquals(server.store().account(me.id).id, application.accountId);
    }

    /** W5 checks: empty amount, below 300, more than the points (the server's 余额 failure). */
    @Test
    public void withdrawChecks() throws Exception {
        server.store().addScore(me, 400, "收到礼物");
        server.store().bindAccount(me, "alipay", "张三", "zhangsan@example.com");
        WithdrawActivity withdraw = launch(WithdrawActivity.class);
        settle();
        View commit = withdraw.findViewById(R.id.btn_withdrawal_commit);
        // Empty and 299 are refused at once, before any settle. 1000 clears the 300 minimum but
        // exceeds the 400 points held, so its refusal waits for the server reply.
        click(commit);
        assertEquals("请输入提现积分数目", latestToast());
        type(root(withdraw), R.id.with_draw_num_et, "299");
        click(commit);
        assertEquals("最少提现300积分", latestToast());
        type(root(withdraw), R.id.with_draw_num_et, "1000");
        click(commit);
        settle();
        assertTrue(latestToast().contains("余额"));
        // 3000000000 is above Integer.MAX_VALUE (2147483647), and the expected reply is the
        // minimum-amount toast, not the server's balance refusal.
        type(root(withdraw), R.id.with_draw_num_et, "3000000000");
        click(commit);
        settle();
        assertEquals("最少提现300积分", latestToast());
        // After all four refusals the points are untouched and no withdrawal exists.
        assertEquals(400, me.score);
        assertTrue(server.store().withdrawals().isEmpty());
    }

    /** W6: from the invite page's exchange entry: an option turns points into diamonds, listed in the records. */
    @Test
    public void exchangePointsForDiamonds() throws Exception {
        server.store().addScore(me, 150, "收到礼物");
        InviteFriendActivity invite = launch(InviteFriendActivity.class);
        settle();
        // The exchange screen is reached through the invite page's entry. The started intent is
        // kept so the screen can be reopened later with the same extras.
        click(invite.findViewById(R.id.invite_mine_invite));
        Intent next = shadowOf(app).getNextStartedActivity();
        ExchangeActivity exchange = launch(ExchangeActivity.class, next);
        settle();
        assertEquals("150", text(exchange, R.id.tv_exchange_number));

        // With 150 points the 500 option is refused at once, with no dialog and no settle.
        click(withText(root(exchange), "500积分"));
        assertEquals("积分不足", latestToast());

        click(withText(root(exchange), "100积分"));
        // The 100-point option asks the user to confirm 10 diamonds. Once confirmed, 150 - 100 =
        // 50 points remain and money goes from 0 to 10.
        Dialog confirm = dialogWith("确定要兑换10钻石吗？");
        click(confirm.findViewById(R.id.tv_message_confirm));
        settle();
        assertEquals("兑换成功", latestToast());
        assertEquals("50", text(exchange, R.id.tv_exchange_number));
        assertEquals(50, me.score);
        assertEquals(10, me.money);
        // Reopened with the same intent so the record list reloads and shows the exchange as 10
        // diamonds gained and 100 points spent.
        exchange = launch(ExchangeActivity.class, next);
        settle();
        assertNotNull(withText(root(exchange), "兑换10钻石"));
        assertNotNull(withText(root(exchange), "-100积分"));
    }

    /** W6: points spent since the screen loaded: the server refuses with 余额 and nothing changes. */
    @Test
    public void exchangeRefusedWhenPointsShort() throws Exception {
        server.store().addScore(me, 150, "收到礼物");
        // Opened directly with the type extra instead of through the invite page.
        Intent intent = new Intent(app, ExchangeActivity.class).putExtra("type", "diamonds");
        ExchangeActivity exchange = launch(ExchangeActivity.class, intent);
        settle();
        // Points drop from 150 to 50 behind the loaded screen. The screen still shows 150, so it
        // lets the 100 option reach the confirm dialog; the server then refuses, and both balances
        // stay as they were.
        server.store().addScore(me, -100, "提现");
        click(withText(root(exchange), "100积分"));
        click(dialogWith("确定要兑换10钻石吗？").findViewById(R.id.tv_message_confirm));
        settle();
        assertTrue(latestToast().contains("余额"));
        assertEquals(50, me.score);
        assertEquals(0, me.money);
    }

    /** W7: signing in pays diamonds and marks today; a second sign-in today is refused. */
    @Test
    public void signInOncePerDay() {
        SignActivity sign = launch(SignActivity.class);
        settle();
        // A second screen is opened before signing in, so it still shows today as unsigned when it
        // is used at the end.
        SignActivity other = launch(SignActivity.class);
        settle();
        assertEquals("本月已签到0天", text(sign, R.id.sign_day_number_tv));

        click(sign.findViewById(R.id.sign_go_st));
        settle();
        assertEquals("已签到", text(sign, R.id.sign_go_st));
        assertEquals("本月已签到1天", text(sign, R.id.sign_day_number_tv));
        assertEquals("5", text(sign, R.id.sign_calender_diamonds_tv));
        // The day of the month as an unpadded number, such as 7 on the 7th. The loop expects
        // exactly that one calendar day marked signed, so getDay() must use the same unpadded
        // form.
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        RecyclerView calendar = sign.findViewById(R.id.sign_calender_rv);
        for (CalendarDateBean day : ((SignCalenderAdapter) calendar.getAdapter()).getData()) {
            assertEquals(day.getDay().equals(today), day.isSign());
        }
        // Signing again on the screen that already signed is refused at once, with no settle.
        click(sign.findViewById(R.id.sign_go_st));
        assertEquals("今天已经签到过了", latestToast());

        // a screen opened before the sign-in asks the server, which refuses
        click(other.findViewById(R.id.sign_go_st));
        settle();
        // The stale screen's attempt reaches the server and is refused, so there is still one
        // sign-in and the 5 diamonds are paid only once.
        assertEquals(1, server.store().signIns(me.id).size());
        assertEquals(5, me.money);
    }
}
