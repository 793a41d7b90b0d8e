/*
 * UI tests of invitations and the guild team against the local server, each run after logging in
 * the inviter held in me. Invitees are made either by posting the register form with my invite
 * code through register, or by setting inviterId on store users. Guild members are made by setting
 * guildId after createGuild. Screens are reached by clicking through from HomeActivity or launched
 * directly, and tab and list pick a page of the earnings screen and its list. Results are read
 * from views, toasts, the clipboard, a decoded QR bitmap and files saved through DeviceMedia.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.home.me.LaborUnionActivity;
import com.chat.laty.ui.activity.InviteFriendActivity;
import com.chat.laty.ui.activity.InviteFriendInfoActivity;
import com.chat.laty.ui.activity.SoubretteTeamActivity;
import com.chat.laty.ui.activity.SoubrettleInviteSYActivity;
import com.chat.laty.ui.fragment.InviteQrcodeFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hjq.bar.TitleBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.ZoneId;

import localserver.User;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** I1 invite stats and link, I2 QR code, I3 invited members, I4 the guild team, I5 guild figures. */
public class InviteTest extends AppTestCase {

    private User me;

    @Before
    public void logInMe() {
        // Logged in before each test; this user's inviteCode() is the code the invitees register
        // with.
        me = logIn("15822220001", "邀请人", 1);
    }

    /** I1: counts and points come from users registered with my code; the link is shared or copied. */
    @Test
    public void inviteStatsAndLink() throws Exception {
        // While the stats request fails, the share button must not open the share dialog.
        try (AutoCloseable off = failing("invite/myinvite")) {
            InviteFriendActivity offline = launch(InviteFriendActivity.class);
            settle();
            click(offline.findViewById(R.id.invite_mine_share));
            assertNull(dialogWith("复制链接"));
        }
        register("15822220002", me.inviteCode());
        register("15822220003", me.inviteCode());
        // The third registration has no code, so the counts below see two invitees.
        register("15822220004", "");
        HomeActivity home = homeTab("我的");
        // The invite tool entry is not shown here, so the page is opened through me_invite_iv
        // instead.
        assertFalse(home.findViewById(R.id.tv_me_tool_invite).isShown());
        click(home.findViewById(R.id.me_invite_iv));
        InviteFriendActivity invite = launch(InviteFriendActivity.class, nextStarted(home));
        settle();
        assertEquals("2", text(invite, R.id.tv_invite_mine_member_num));
        // Two invitees must give 40 points, a figure taken from the server's answer.
        assertEquals("40", text(invite, R.id.tv_invite_mine_invite_scorenum));

        click(invite.findViewById(R.id.invite_mine_share));
        click(latestDialog().findViewById(R.id.tv_share_wechat));
        // Without WeChat installed, sharing ends at this toast.
        assertEquals("您还没有安装微信", latestToast());
        click(invite.findViewById(R.id.invite_mine_share));
        click(latestDialog().findViewById(R.id.tv_share_copy));
        assertEquals("链接已复制", latestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link adds packageName=laty after the code, unlike the link inside the QR
        // code.
        assertEquals(server.url() + "pages/invite.html?invite_unid=" + me.inviteCode() + "&packageName=laty", link);
    }

    /** I2: the QR code holds my link; sharing needs WeChat; saving writes the picture to the gallery. */
    @Test
    public void inviteQrCode() throws Exception {
        // Registers DeviceMedia under the MediaStore authority, so the saved picture can be
        // checked through DeviceMedia.saved.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        InviteFriendActivity invite = launch(InviteFriendActivity.class);
        settle();
        click(clickable(withText(root(invite), "邀请二维码")));
        ImageView qr = invite.findViewById(R.id.ivQrcode);
        // The code is drawn later, so the test waits until the image view has a drawable.
        waitFor(() -> qr.getDrawable() != null);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // ZXing reads the bitmap's ARGB pixels as luminance and decodes the QR code. The text must
        // be my invite link without the packageName part.
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(server.url() + "pages/invite.html?invite_unid=" + me.inviteCode(), new QRCodeReader().decode(scanned).getText());

        click(invite.findViewById(R.id.tvShareTimeline));
        assertEquals("您还没有安装微信", latestToast());
        // Storage permissions are granted just before the save tap.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(invite.findViewById(R.id.tvShareSave));
        // Waits for exactly one non-empty saved file; its name must end in .png.
        waitFor(() -> DeviceMedia.saved.size() == 1 && DeviceMedia.saved.get(0).length() > 0);
        assertTrue(DeviceMedia.saved.get(0).getName().endsWith(".png"));

        // The page's view is gone while the screen stays: a code made then is dropped.
        Fragment page = invite.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof InviteQrcodeFragment).findFirst().get();
        // Detaching destroys the page's view while the activity stays. createQrcode is then called
        // with the loading dialog shown, and the wait passes only once that dialog is dismissed.
        invite.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        invite.showDialog();
        ((InviteQrcodeFragment) page).createQrcode();
        waitFor(() -> !invite.isShowDialog());
    }

    /** I3: the users who registered with my code, newest first. */
    @Test
    public void invitedMembers() throws Exception {
        register("15822220005", me.inviteCode());
        register("15822220006", me.inviteCode());
        // Renaming the store's user after registration lets the newer invitee be found by name in
        // row 0.
        User newest = server.store().userByMobile("15822220006");
        newest.nickname = "新朋友";
        InviteFriendActivity invite = launch(InviteFriendActivity.class);
        settle();
        InviteFriendInfoActivity info = open(invite, invite.findViewById(R.id.ll_invite_mine_member), InviteFriendInfoActivity.class);
        RecyclerView list = info.findViewById(R.id.invite_info_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("新朋友", text(row(list, 0), R.id.tv_invite_member_name));
        assertEquals("ID：" + newest.uniqueId, text(row(list, 0), R.id.tv_invite_member_id));
    }

    /** I3: a failed pull keeps the rows and stops its indicator; the next load-more asks the same page. */
    @Test
    public void invitedMembersAfterFailures() throws Exception {
        for (int i = 0; i < 21; i++) {
            // Twenty-one invitees are made by setting inviterId directly, with mobiles 15822230000
            // to 15822230020.
            otherUser(String.format("1582223%04d", i), "朋友" + i, 1).inviterId = me.id;
        }
        pagesAfterFailures(launch(InviteFriendInfoActivity.class), R.id.refresh_invite_info, R.id.invite_info_rv, "invite/myinvite_member");
    }

    /** I4: the team, a member's earnings and call lists after a failed load-more: the next one asks the same page. */
    @Test
    public void teamListsAfterFailures() throws Exception {
        server.store().createGuild(me, "星光公会");
        User payer = otherUser("15822220012", "老板", 0);
        User host = null;
        // Counting down leaves host as 主播0, the last member made, and the test expects that member
        // in row 30, the last of 31 rows.
        for (int i = 30; i >= 0; i--) {
            host = otherUser(String.format("1582224%04d", i), "主播" + i, 1);
            host.guildId = me.id;
        }
        for (int i = 0; i < 11; i++) {
            // Eleven one-minute voice calls at price 10, timed 1 to 11 seconds after the epoch,
            // give the earnings and call lists eleven entries each.
            server.store().recordCall(payer, host, "voice", 10, 1, i + 1);
        }
        SoubretteTeamActivity team = launch(SoubretteTeamActivity.class);
        settle();
        // loadMoreAfterFailure returns the row count, and all 31 members must be present.
        assertEquals(31, loadMoreAfterFailure(team.findViewById(R.id.sm_soubrette_team), "guild/my_guild_member"));
        click(row(team.findViewById(R.id.rv_soubrette_team), 30));
        SoubrettleInviteSYActivity earnings = launch(SoubrettleInviteSYActivity.class, nextStarted(team));
        settle();
        assertEquals("ID：" + host.uniqueId, text(earnings, R.id.soubrettle_invite_user_id_tv));
        assertEquals(11, loadMoreAfterFailure(tab(earnings, "语音收益").findViewById(R.id.soubrtte_item_sm), "invite/money_info"));
        assertEquals(11, loadMoreAfterFailure(tab(earnings, "语音时长").findViewById(R.id.soubrtte_item_sm), "user/user_voice_log"));
    }

    /** I4: the leader's team from 我的团队; a member's earnings by kind and call minutes by date. */
    @Test
    public void teamEarningsAndCalls() throws Exception {
        server.store().createGuild(me, "星光公会");
        User host = otherUser("15822220007", "小主播", 1);
        host.guildId = me.id;
        User payer = otherUser("15822220008", "老板", 0);
        User outsider = otherUser("15822220009", "路人", 0);
        // Start of today in local time, in epoch seconds. One call is made three days earlier and
        // three are made today.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        server.store().recordCall(payer, host, "voice", 10, 5, today - 3 * 86400);
        server.store().recordCall(payer, host, "voice", 10, 3, today + 1);
        server.store().recordCall(payer, host, "video", 20, 2, today + 2);
        // The expected total of 140 is voice 10 × 5 + 10 × 3, video 20 × 2 and the gift 10 × 2.
        // The payer's 20 covers exactly the gift.
        payer.money = 20;
        server.store().giveGift(payer, host, 1, "玫瑰", "", 10, 2);

        HomeActivity home = homeTab("我的");
        click(home.findViewById(R.id.tv_me_tool_invite));
        InviteFriendActivity invite = launch(InviteFriendActivity.class, nextStarted(home));
        settle();
        click(invite.findViewById(R.id.invite_mine_info));
        SoubretteTeamActivity team = launch(SoubretteTeamActivity.class, nextStarted(invite));
        settle();
        RecyclerView members = team.findViewById(R.id.rv_soubrette_team);
        assertEquals("小主播", text(row(members, 0), R.id.tv_soubrette_team_name));
        click(row(members, 0));
        SoubrettleInviteSYActivity earnings = launch(SoubrettleInviteSYActivity.class, nextStarted(team));
        settle();
        assertEquals("ID：" + host.uniqueId, text(earnings, R.id.soubrettle_invite_user_id_tv));
        assertEquals("140", text(earnings, R.id.soubrettle_invite_user_total_tv));
        RecyclerView voice = list(tab(earnings, "语音收益"));
        assertEquals(2, voice.getAdapter().getItemCount());
        // Two voice earnings, 50 and 30; the older call, 10 × 5 = 50, is in row 1.
        assertEquals("+50", text(row(voice, 1), R.id.tv_invite_money_amount));

        View filter = tab(earnings, "语音时长");
        RecyclerView calls = list(filter);
        // This list holds the two voice calls, without the video one.
        assertEquals(2, calls.getAdapter().getItemCount());
        assertEquals("老板", text(row(calls, 0), R.id.tv_chat_log_name));
        // Both date pickers are confirmed without changes before the query. Afterwards only
        // today's voice call is left: 3 minutes at 10 each gives 30.
        for (int id : new int[]{R.id.tvStartTime, R.id.tvEndTime}) {
            click(filter.findViewById(id));
            click(latestDialog().findViewById(R.id.tv_date_confirm));
        }
        click(filter.findViewById(R.id.tvQuery));
        settle();
        assertEquals(1, calls.getAdapter().getItemCount());
        assertEquals("语音3分钟", text(row(calls, 0), R.id.tv_chat_log_minute));
        assertEquals("30", text(row(calls, 0), R.id.tv_chat_log_price));

        // A call from the same payer to a user outside the team. Typing that user's ID must not
        // bring the call into this member's list.
        server.store().recordCall(payer, outsider, "voice", 10, 9, today + 3);
        type(filter, R.id.edtUserId, String.valueOf(outsider.uniqueId));
        click(filter.findViewById(R.id.tvQuery));
        settle();
        assertEquals(1, calls.getAdapter().getItemCount());
        assertEquals("语音3分钟", text(row(calls, 0), R.id.tv_chat_log_minute));
    }

    /** I5: the leader sees the guild's flows; a plain member is refused. */
    @Test
    public void guildFigures() throws Exception {
        server.store().createGuild(me, "星光公会");
        User host = otherUser("15822220010", "小主播", 1);
        host.guildId = me.id;
        // The total is member 60 plus leader 15 = 75. The invited friend's 8 is shown apart, as
        // friend earnings.
        server.store().addScore(host, 60, "语音通话");
        server.store().addScore(me, 15, "收到玫瑰");
        User friend = otherUser("15822220011", "好友", 0);
        friend.inviterId = me.id;
        server.store().addScore(friend, 8, "收到玫瑰");
        SoubretteTeamActivity team = launch(SoubretteTeamActivity.class);
        settle();
        View toGuild = withText(findFirst(root(team), TitleBar.class), "公会");
        LaborUnionActivity guild = open(team, toGuild, LaborUnionActivity.class);
        assertEquals("星光公会", text(guild, R.id.tv_labor_union_name));
        assertEquals("总流水：75  好友收益：8", text(guild, R.id.tv_labor_union_total));
        assertEquals("今日 成员：60  会长：15  好友：8", text(guild, R.id.tv_labor_union_today));

        // Making me a plain member of another guild means the same entry must now refuse with a
        // toast.
        me.guildId = host.id;
        open(team, toGuild, LaborUnionActivity.class);
        assertEquals("只有会长可以查看", latestToast());
    }

    /** A user registering with an invite code, as the register screen posts it. */
    private static void register(String mobile, String inviteCode) throws Exception {
        // Follows the register screen's form. The SMS code is taken from the store for this
        // mobile, and an empty inviteCode registers without an inviter.
        FormBody form = new FormBody.Builder().add("mobile", mobile).add("password", "123456").add("invite_unid", inviteCode)
                .add("code", server.store().newSmsCode(mobile, "register")).build();
        // A synchronous post straight to the server; the response is closed without being read.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "user/register").post(form).build()).execute().close();
    }

    /** Selects the tab with this title and returns its page. */
    private static View tab(Activity activity, String title) {
        // The title's clickable view is tapped. The current page's view is then taken from the
        // pager's adapter at the pager's current index.
        click(clickable(withText(root(activity), title)));
        settle();
        ViewPager pager = activity.findViewById(R.id.records_work_item_vp);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).requireView();
    }

    private static RecyclerView list(View page) {
        // The list inside an earnings tab page.
        return page.findViewById(R.id.soubrtte_item_tv);
    }
}
