/*
 * Exercises the settings area with a logged-in user: privacy switches, black list, reply phrases,
 * changing and binding a phone, prices, youth mode, cache, agreement links, log out, account
 * deletion and the beauty camera screen. Each test opens a page and taps or types through the
 * shared AppTestCase helpers. It then checks toasts, the server store's records for the user,
 * shared prefs, and the activities or services Robolectric saw start. Log out and account deletion
 * go through IM, so those tests log into IM first, and assertLoggedOut checks the full set of
 * effects both paths must leave. right() reads the value shown on the right of a settings row.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.home.me.SettingActivity;
import com.chat.laty.feature.login.LoginPreActivity;
import com.chat.laty.service.VoiceCallService;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.activity.AddReplyActivity;
import com.chat.laty.ui.activity.BlackListActivity;
import com.chat.laty.ui.activity.BrowserActivity;
import com.chat.laty.ui.activity.FUChatActivity2;
import com.chat.laty.ui.activity.FeeSettingActivity;
import com.chat.laty.ui.activity.LockAppActivity;
import com.chat.laty.ui.activity.PhoneResetActivity;
import com.chat.laty.ui.activity.SplashActivity;
import com.chat.laty.ui.activity.YouthModelActivity;
import com.hjq.widget.view.SwitchButton;
import com.hyphenate.chat.EMClient;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import localserver.User;

/**
 * T1 privacy switches, T2 black list, T3 reply phrases, T4 phone, T5 prices, T6 youth mode,
 * T7 cache, T8 agreements, T9 log out, T10 cancel account, T11 beauty test screen.
 */
public class SettingTest extends AppTestCase {

    /**
     * The logged-in user. Tests set its fields before launching a page to control what the server
     * returns, and read them afterwards to see what the app sent.
     */
    private User me;

    @Before
    public void logInMe() {
        me = logIn("13700001111", "设置者", 0);
    }

    /** Opens 设置 from the 我的 tab. */
    private SettingActivity openSettings() {
        HomeActivity home = homeTab("我的");
        return open(home, home.findViewById(R.id.tv_me_tool_set), SettingActivity.class);
    }

    /**
     * Child 1 of the bar is the value shown on its right. The method throws ClassCastException if
     * that child is not a TextView, and NullPointerException if it is absent.
     */
    private static String right(Activity activity, int bar) {
        return ((TextView) ((ViewGroup) activity.findViewById(bar)).getChildAt(1)).getText().toString();
    }

    /** T1: the switches start as the server has them; each toggle is stored and shown on reopening. */
    @Test
    public void privacySwitches() {
        // With on_address at 0 the location switch shows on, so that switch is the inverse of its
        // flag, while allow_room maps directly.
        me.flags.put("on_address", 0);
        SettingActivity settings = openSettings();
        SwitchButton location = settings.findViewById(R.id.sb_setting_location_info_switch);
        SwitchButton room = settings.findViewById(R.id.sb_setting_enter_room_switch);
        SwitchButton stranger = settings.findViewById(R.id.sb_setting_stranger_switch);
        assertTrue(location.isChecked());
        assertTrue(room.isChecked());
        assertTrue(stranger.isChecked());

        // Each click sends the new value, and settle() waits for the 设置成功 toast.
        click(location);
        settle();
        assertEquals("设置成功", latestToast());
        click(room);
        settle();
        // Location off means on_address 1 and room off means allow_room 0; the stranger switch was
        // never touched.
        assertEquals(1, (int) me.flags.get("on_address"));
        assertEquals(0, (int) me.flags.get("allow_room"));
        assertEquals(1, (int) me.flags.get("receive_message"));

        settings.finish();
        // A fresh page must show the saved states, not what the old page's views still held.
        SettingActivity again = launch(SettingActivity.class);
        assertFalse(((SwitchButton) again.findViewById(R.id.sb_setting_location_info_switch)).isChecked());
        assertFalse(((SwitchButton) again.findViewById(R.id.sb_setting_enter_room_switch)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.sb_setting_stranger_switch)).isChecked());
    }

    /** T2: the black list shows the blocked user; 移除 takes them off on the server and in IM. */
    @Test
    public void blackList() {
        User peer = otherUser("13700002222", "黑名单里", 1);
        // The peer is blocked both in the server list and in IM, since removal must clear both.
        server.store().addToList("blacklist", me.id, peer.id);
        EMClient.getInstance().login(me.easemobUsername, me.easemobPassword, null);
        EMClient.getInstance().contactManager().asyncAddUserToBlackList(peer.easemobUsername, false, null);
        SettingActivity settings = launch(SettingActivity.class);
        BlackListActivity list = open(settings, settings.findViewById(R.id.sb_setting_blacklist), BlackListActivity.class);
        // The name text sits two levels below the row that holds the delete button.
        View row = (View) withText(root(list), "黑名单里").getParent().getParent();

        click(row.findViewById(R.id.black_user_delete));
        settle();
        assertEquals("移除成功", latestToast());
        assertTrue(server.store().listOf("blacklist", me.id).isEmpty());
        assertTrue(EMClient.getInstance().contactManager().getBlackListUsernames().isEmpty());
        assertNull(withText(root(list), "黑名单里"));
    }

    /** T2: a failed load-more stops its indicator, and the next one asks the failed page again. */
    @Test
    public void blackListPagesAfterFailure() throws Exception {
        for (int i = 0; i < 21; i++) {
            // 21 blocked users whose numbers run from 13700000000 to 13700000020 through the %04d
            // format, none equal to the logged-in number.
            server.store().addToList("blacklist", me.id, otherUser(String.format("1370000%04d", i), "黑" + i, 1).id);
        }
        BlackListActivity list = launch(BlackListActivity.class);
        settle();
        SmartRefreshLayout layout = list.findViewById(R.id.black_list_smart);
        // startLoadMore is private in SmartRefreshLayout; calling it by reflection starts a
        // load-more without a scroll gesture.
        Method loadMore = SmartRefreshLayout.class.getDeclaredMethod("startLoadMore");
        loadMore.setAccessible(true);
        try (AutoCloseable off = failing("user/list_friends")) {
            loadMore.invoke(layout);
            settle();
            // After the failure the layout must have left its loading state.
            assertFalse(layout.isLoading());
        }
        loadMore.invoke(layout);
        settle();
        // All 21 rows mean the retried load fetched the page that failed rather than skipping to
        // the one after it.
        assertEquals(21, count(root(list), R.id.black_list_rv));
    }

    /** T3: add a phrase (the server refuses an empty one), see it listed, delete it. */
    @Test
    public void replyPhrases() {
        SettingActivity settings = launch(SettingActivity.class);
        AddReplyActivity replies = open(settings, settings.findViewById(R.id.sb_setting_reply), AddReplyActivity.class);
        // 暂无回复 is the empty-list placeholder.
        assertNotNull(withText(root(replies), "暂无回复"));

        click(replies.findViewById(R.id.reply_add_st));
        Dialog dialog = latestDialog();
        // Confirms with no text: the server stores nothing and the placeholder stays.
        click(dialog.findViewById(R.id.tv_add_reply_confirm));
        settle();
        assertTrue(server.store().statementsOf(me.id).isEmpty());
        assertNotNull(withText(root(replies), "暂无回复"));
        click(replies.findViewById(R.id.reply_add_st));
        dialog = latestDialog();
        type(root(dialog), R.id.et_add_reply_text, "你好，交个朋友吧");
        click(dialog.findViewById(R.id.tv_add_reply_confirm));
        settle();
        assertEquals("你好，交个朋友吧", server.store().statementsOf(me.id).get(0).content);
        // The phrase text's parent row holds the delete icon.
        View row = (View) withText(root(replies), "你好，交个朋友吧").getParent();

        click(row.findViewById(R.id.reply_delete_iv));
        settle();
        assertEquals("删除成功", latestToast());
        assertTrue(server.store().statementsOf(me.id).isEmpty());
        assertNotNull(withText(root(replies), "暂无回复"));
    }

    /** T4: the old number and the new one each get a code; the new number is stored and shown. */
    @Test
    public void changePhone() {
        // The row reads the number from prefs, so the account's number is set there before
        // launching.
        SpConfigUtils.setMobile(me.mobile);
        SettingActivity settings = launch(SettingActivity.class);
        assertEquals("13700001111", right(settings, R.id.sb_setting_phone));
        PhoneResetActivity reset = open(settings, settings.findViewById(R.id.sb_setting_phone), PhoneResetActivity.class);
        View root = root(reset);
        assertEquals("13700001111", text(reset, R.id.tv_phone_reset_old));

        // Asking for the new number's code before one is typed is refused with the format toast.
        click(reset.findViewById(R.id.cv_phone_reset_new));
        assertEquals("请输入正确的手机号", latestToast());
        type(root, R.id.et_phone_reset_mobile, "13700009999");
        // The old number's code is requested first, then the new one's. The server keeps them
        // under the verify and changemobile purposes read below.
        click(reset.findViewById(R.id.cv_phone_reset_old));
        settle();
        click(reset.findViewById(R.id.cv_phone_reset_new));
        settle();
        assertEquals("验证码已发送，请注意查收", latestToast());
        type(root, R.id.et_phone_reset_code, server.store().lastSmsCode("13700009999", "changemobile"));
        // Only the new code is filled in, so submit is refused with a toast that is checked
        // without settle().
        click(reset.findViewById(R.id.btn_phone_reset_commit));
        assertEquals("请输入验证码", latestToast());
        type(root, R.id.et_phone_reset_old_code, server.store().lastSmsCode("13700001111", "verify"));
        click(reset.findViewById(R.id.btn_phone_reset_commit));
        settle();
        assertEquals("修改成功", latestToast());
        assertTrue(reset.isFinishing());
        // The server user now holds the new number, and a new settings page shows 修改手机 with that
        // number.
        assertEquals("13700009999", me.mobile);

        SettingActivity again = launch(SettingActivity.class);
        assertNotNull(withText(root(again), "修改手机"));
        assertEquals("13700009999", right(again, R.id.sb_setting_phone));
    }

    /** T4: an account without a number binds one; a wrong code is refused by the server. */
    @Test
    public void bindPhoneWithWrongCode() {
        // An empty mobile makes the row read 绑定手机 and hides the old-number section.
        me.mobile = "";
        SettingActivity settings = launch(SettingActivity.class);
        assertNotNull(withText(root(settings), "绑定手机"));
        PhoneResetActivity reset = open(settings, settings.findViewById(R.id.sb_setting_phone), PhoneResetActivity.class);
        assertEquals(View.GONE, reset.findViewById(R.id.ll_phone_reset_old).getVisibility());
        type(root(reset), R.id.et_phone_reset_mobile, "13700008888");
        // No code was ever requested for this number, so the server has none to match.
        type(root(reset), R.id.et_phone_reset_code, "000000");
        click(reset.findViewById(R.id.btn_phone_reset_commit));
        settle();
        assertEquals("验证码不正确", latestToast());
        assertEquals("", me.mobile);
        // The page stays open for another try, and the account still has no number.
        assertFalse(reset.isFinishing());
    }

    /** T5: a price picked from the server's list is what callers pay, and the row shows it; 0 stays free. */
    @Test
    public void setPrices() {
        // Only the text price is set here, while the voice row shows the account's existing 20.
        me.textPrice = 5;
        SettingActivity settings = launch(SettingActivity.class);
        FeeSettingActivity fee = open(settings, settings.findViewById(R.id.sb_setting_fee), FeeSettingActivity.class);
        assertEquals("5钻石/句", right(fee, R.id.sb_word));
        assertEquals("20钻石/分钟", right(fee, R.id.sb_voice));

        click(fee.findViewById(R.id.sb_voice));
        settle();
        // The dialog is found by one of its listed prices, and 0钻石 is picked to show that zero is
        // accepted.
        Dialog dialog = dialogWith("0钻石");
        click(withText(root(dialog), "0钻石"));
        settle();
        assertEquals("价格设置成功", latestToast());
        assertEquals(0, me.voicePrice);
        // The row shows 0 with its unit rather than any free label.
        assertEquals("0钻石/分钟", right(fee, R.id.sb_voice));
    }

    /**
     * Taps the button, finds the password dialog by its prompt and types the password. Callers
     * check the outcome right after without a confirm tap, so the typed input itself is expected
     * to trigger the check.
     */
    private static void enterPassword(Activity activity, int button, String password) {
        click(activity.findViewById(button));
        Dialog dialog = dialogWith("请输入青少年模式密码");
        type(root(dialog), R.id.et_pay_password, password);
    }

    /** T6: a password turns youth mode on and locks the app, also at the next start; only it unlocks. */
    @Test
    public void youthMode() {
        SettingActivity settings = launch(SettingActivity.class);
        YouthModelActivity youth = open(settings, settings.findViewById(R.id.sb_setting_youthmodel), YouthModelActivity.class);
        // Turning youth mode on finishes the youth page and starts the lock screen, whose intent
        // is kept for later.
        enterPassword(youth, R.id.youth_model_open_st, "246810");
        assertEquals("青少年模式开启", latestToast());
        assertTrue(youth.isFinishing());
        Intent lockIntent = nextStarted(youth);
        assertEquals(LockAppActivity.class.getName(), lockIntent.getComponent().getClassName());

        // the latest start comes first: the lock screen lies above home
        SplashActivity splash = launch(SplashActivity.class);
        assertEquals(LockAppActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // The lock screen is launched from the intent that youth mode fired.
        LockAppActivity lock = launch(LockAppActivity.class, lockIntent);
        // Back must not close the lock screen.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        // A wrong password leaves the app locked. Only the password set above closes the lock
        // screen, and it clears the stored password.
        enterPassword(lock, R.id.youth_model_close_st, "111111");
        assertEquals("青少年模式密码错误", latestToast());
        assertFalse(lock.isFinishing());
        enterPassword(lock, R.id.youth_model_close_st, "246810");
        assertEquals("青少年模式关闭", latestToast());
        assertTrue(lock.isFinishing());
        assertEquals("", SpConfigUtils.getYouthPwd());
    }

    /** T7: the cache row shows the cache's size; a tap empties it. */
    @Test
    public void clearCache() throws Exception {
        // A 3 MiB file (3 * 1024 * 1024 = 3145728 zero bytes) in the cache dir makes the size read
        // in MB.
        File cached = new File(app.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        SettingActivity settings = launch(SettingActivity.class);
        assertTrue(right(settings, R.id.sb_setting_cache).endsWith("MB"));

        click(settings.findViewById(R.id.sb_setting_cache));
        // waitFor keeps checking the row until it reads 0B, because it does not change at the
        // moment of the tap.
        waitFor(() -> right(settings, R.id.sb_setting_cache).equals("0B"));
        // The file itself must be gone, not just the label.
        assertFalse(cached.exists());
    }

    /** T8: the agreement and the community norms open in the browser. */
    @Test
    public void agreements() {
        SettingActivity settings = launch(SettingActivity.class);
        click(settings.findViewById(R.id.sb_setting_user_agreement));
        // The agreement link starts BrowserActivity with a url extra that ends in the agreement
        // page.
        Intent page = nextStarted(settings);
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/yonghuxieyi2.html"));
        // The browser is launched from that intent before the second link is tried.
        launch(BrowserActivity.class, page);
        click(settings.findViewById(R.id.sb_setting_community_norms));
        assertTrue(nextStarted(settings).getStringExtra("url").endsWith("/yingsizhengce2.html"));
    }

    /** T9 (X6): home starts the call service; log out ends IM, stops the service, clears the login and leaves only the login page. */
    @Test
    public void logOut() {
        // IM is logged in so that its log out can succeed; logOutFailsWithoutIm leaves this out.
        EMClient.getInstance().login(me.easemobUsername, me.easemobPassword, null);
        HomeActivity home = launch(HomeActivity.class);
        // Home must have started the call service, so the stop checked later follows a start.
        assertEquals(VoiceCallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        SettingActivity settings = launch(SettingActivity.class);
        // Drops earlier starts, so the next started activity read in assertLoggedOut is the one
        // from log out.
        shadowOf(app).clearNextStartedActivities();
        click(settings.findViewById(R.id.sb_setting_exit));
        assertLoggedOut(settings);
        // Home is finished too, which leaves only the login page.
        assertTrue(home.isFinishing());
    }

    /**
     * Shared by log out and account deletion. It consumes the next stopped service and the next
     * started activity from Robolectric's queues, so any earlier entries would be read instead.
     */
    private void assertLoggedOut(SettingActivity settings) {
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals(VoiceCallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("", SpConfigUtils.getToken());
        assertEquals(LoginPreActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    /** T9: when IM cannot log out, the user stays logged in. */
    @Test
    public void logOutFailsWithoutIm() {
        // There is no IM login here, so the IM log out fails and its error message is shown.
        SettingActivity settings = launch(SettingActivity.class);
        click(settings.findViewById(R.id.sb_setting_exit));
        assertTrue(latestToast().startsWith("User is not logged in"));
        // The token is kept and the page stays open.
        assertEquals(me.token, SpConfigUtils.getToken());
        assertFalse(settings.isFinishing());
    }

    /** T10: after the confirm the server deletes the account; its login no longer works. */
    @Test
    public void cancelAccount() {
        EMClient.getInstance().login(me.easemobUsername, me.easemobPassword, null);
        SettingActivity settings = launch(SettingActivity.class);
        click(settings.findViewById(R.id.sb_setting_cancellation));
        Dialog confirm = dialogWith("确定要注销账户吗？");
        click(withText(root(confirm), "确定"));
        settle();
        // The user record is gone from the server store.
        assertNull(server.store().userById(me.id));
        assertLoggedOut(settings);
    }

    /** T10: when the server refuses, nothing is cleared. */
    @Test
    public void cancelAccountRefused() {
        // Deleting the user first makes the server refuse the request with 请先登录.
        server.store().deleteUser(me);
        SettingActivity settings = launch(SettingActivity.class);
        click(settings.findViewById(R.id.sb_setting_cancellation));
        click(withText(root(dialogWith("确定要注销账户吗？")), "确定"));
        settle();
        assertEquals("请先登录", latestToast());
        // The local token and the page are left as they were.
        assertEquals(me.token, SpConfigUtils.getToken());
        assertFalse(settings.isFinishing());
    }

    /** T11: 美颜设置, shown since its opening date, asks for the camera first, then opens the screen. */
    @Test
    public void beautyTestScreen() {
        SettingActivity settings = launch(SettingActivity.class);
        // Without the camera permission the first tap only requests it, and the permission request
        // is the single started intent.
        click(settings.findViewById(R.id.sb_setting_my));
        assertEquals(Manifest.permission.CAMERA, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(settings).getAction());
        assertNull(nextStarted(settings));
        // Once the permission is granted, the same row opens FUChatActivity2 with its preview
        // container.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FUChatActivity2 camera = open(settings, settings.findViewById(R.id.sb_setting_my), FUChatActivity2.class);
        assertNotNull(camera.findViewById(R.id.fl_fu_chat_preview));
        camera.finish();
    }
}
