/*
 * Drives the report, local music, about and WeChat Pay result screens against the test server,
 * with a fresh user logged in before each test. Each test launches or opens an activity, clicks
 * and types into its views, calls settle() to let requests finish, then checks toasts, started
 * activities and what the server store or the local song database now holds. The report tests
 * reach ReportActivity from the very intent that the chat or dynamic page fired, so the page gets
 * the extras the app built. Private helpers read the newest stored report, build device audio rows
 * and pull song names.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.home.dynamic.DynamicDetailsActivity;
import com.chat.laty.feature.home.dynamic.ReportActivity;
import com.chat.laty.feature.home.me.SettingActivity;
import com.chat.laty.helper.Song;
import com.chat.laty.helper.SqlLiteHelperManager;
import com.chat.laty.ui.activity.AboutActivity;
import com.chat.laty.ui.activity.ChatMessageActivity;
import com.chat.laty.ui.activity.MusicListActivity;
import com.chat.quelian.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.Bbs;
import localserver.Store;
import localserver.User;

/** X1 report, X3 local music, X4 about, X5 WeChat Pay result (X2 in DynamicTest, X6 in CallTest and SettingTest). */
public class MiscTest extends AppTestCase {

    /**
     * The reporting user, logged in before every test; the pay test reads its money to show that
     * nothing was credited.
     */
    private User me;

    @Before
    public void logInMe() {
        me = logIn("15844440001", "举报人", 0);
    }

    /** X1: from the chat's 举报: a reason, a description within 100 characters and a picture are sent and stored, also when the first send failed. */
    @Test
    public void reportUser() throws Exception {
        User peer = otherUser("15844440002", "骚扰者", 1);
        // The conversation is named by the peer's IM user name, yet the stored report at the end
        // must carry the peer's numeric id.
        Intent intent = new Intent(app, ChatMessageActivity.class).putExtra("conversationId", peer.easemobUsername).putExtra("chatType", 1);
        ChatMessageActivity chat = launch(ChatMessageActivity.class, intent);
        settle();
        click(withText(root(chat), "更多"));
        click(withText(root(dialogWith("举报")), "举报"));
        // Started from the exact intent the chat page fired, so the report page gets the extras
        // the app chose.
        ReportActivity report = launch(ReportActivity.class, nextStarted(chat));
        settle();
        View root = root(report);
        // The notice link must open a dialog with this text before any input is given.
        click(withText(root, "举报须知"));
        settle();
        assertNotNull(dialogWith("请如实填写举报内容并尽量附上截图。恶意举报的账号将被处理。"));

        // Submitting with an empty description is refused with a toast.
        click(report.findViewById(R.id.btn_report_commit));
        assertEquals("请描述举报内容", latestToast());
        // 101 characters, one over the limit: typing them shows the word-limit toast, and the
        // field keeps only 100.
        char[] longText = new char[101];
        Arrays.fill(longText, '烦');
        type(root, R.id.et_report_conent, new String(longText));
        assertEquals(app.getString(R.string.common_word_limit), latestToast());
        assertEquals(100, text(root, R.id.et_report_conent).length());
        type(root, R.id.et_report_conent, "半夜反复发骚扰消息");
        // Row 2 of the reason list is the one stored below as 辱骂骚扰.
        click(row(report.findViewById(R.id.rv_report_list), 2));

        // The first slot of the picture grid opens the picker, and pickPicture supplies the image.
        click(row(report.findViewById(R.id.rl_report_image_list), 0));
        pickPicture(report);
        // The first submit runs while report_commit is set to fail and the second runs after the
        // block closes, so the success toast and the stored report must come from the retry with
        // the same inputs.
        try (AutoCloseable off = failing("common/report_commit")) {
            click(report.findViewById(R.id.btn_report_commit));
            settle();
        }
        click(report.findViewById(R.id.btn_report_commit));
        settle();

        assertEquals("举报成功，我们会尽快处理", latestToast());
        assertTrue(report.isFinishing());
        Map<String, Object> stored = lastReport();
        assertEquals("user", stored.get("type"));
        assertEquals(String.valueOf(peer.id), stored.get("relationid"));
        assertEquals("辱骂骚扰", stored.get("reason"));
        assertEquals("半夜反复发骚扰消息", stored.get("describe"));
        List<Store.Stored> uploads = server.store().uploads();
        // The image field is the newest upload's full URL with a trailing semicolon, built as the
        // server URL, then uploads/, then the upload's name, then ;.
        assertEquals(server.url() + "uploads/" + uploads.get(uploads.size() - 1).name + ";", stored.get("image"));
    }

    /** X1: a dynamic's 更多 → 举报 reports the post with the first reason and no picture. */
    @Test
    public void reportDynamic() {
        User author = otherUser("15844440003", "作者", 1);
        // The post is put straight into the server store under another user, so the details page
        // loads someone else's dynamic.
        Bbs.Post post = server.store().bbs().add(author.id, "加我领红包", new ArrayList<>(), "深圳", 1);
        DynamicDetailsActivity details = launch(DynamicDetailsActivity.class, new Intent(app, DynamicDetailsActivity.class).putExtra("id", post.id));
        settle();
        click(withText(root(details), "更多"));
        click(clickable(withText(root(dialogWith("举报")), "举报")));
        ReportActivity report = launch(ReportActivity.class, nextStarted(details));
        settle();
        // No reason row is tapped, so the stored reason is the list's first, and with no picture
        // the image field is empty.
        type(root(report), R.id.et_report_conent, "诱导加好友");
        click(report.findViewById(R.id.btn_report_commit));
        settle();
        Map<String, Object> stored = lastReport();
        assertEquals(Arrays.asList("bbs", String.valueOf(post.id), "色情低俗", ""),
                Arrays.asList(stored.get("type"), stored.get("relationid"), stored.get("reason"), stored.get("image")));
    }

    /** X3: the device's music not yet added; one is added, then all the rest. */
    @Test
    public void localMusic() {
        // DeviceMedia is registered under the MediaStore authority, so the three static audio rows
        // below are what the music page reads as the device's songs.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        DeviceMedia.audio.add(song("晴天", "周杰伦", "/sdcard/Music/qingtian.mp3"));
        DeviceMedia.audio.add(song("后来", "刘若英", "/sdcard/Music/houlai.mp3"));
        DeviceMedia.audio.add(song("小幸运", "田馥甄", "/sdcard/Music/xiaoxingyun.mp3"));
        HomeActivity home = homeTab("派对");
        MusicListActivity music = open(home, home.findViewById(R.id.tv_index_music), MusicListActivity.class);
        RecyclerView list = music.findViewById(R.id.music_rv);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("周杰伦", text(row(list, 0), R.id.tv_music_singer));
        // Adding the first row removes it from the list and saves only that song to the local
        // SQLite table.
        click(row(list, 0).findViewById(R.id.music_add));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("晴天"), names(SqlLiteHelperManager.getInstance().selectData()));

        // Reopening lists only the songs not yet saved, so 后来 now comes first.
        music = open(home, home.findViewById(R.id.tv_index_music), MusicListActivity.class);
        list = music.findViewById(R.id.music_rv);
        assertEquals("后来", text(row(list, 0), R.id.tv_music_name));
        click(withText(root(music), "全部添加"));
        assertEquals(0, list.getAdapter().getItemCount());
        // 全部添加 empties the list and appends the other two after 晴天, in list order.
        assertEquals(Arrays.asList("晴天", "后来", "小幸运"), names(SqlLiteHelperManager.getInstance().selectData()));
    }

    /** X4: the about page shows the app's name. */
    @Test
    public void about() {
        SettingActivity setting = launch(SettingActivity.class);
        AboutActivity about = open(setting, setting.findViewById(R.id.sb_setting_about), AboutActivity.class);
        assertNotNull(withText(root(about), app.getString(R.string.app_name)));
    }

    /** X5: WeChat Pay's answers close the page with their message; the order stays unpaid. */
    @Test
    public void weChatPayResult() {
        Store.Order order = server.store().newOrder(me, "recharge", "wechat_app", "30", 300, 0);
        // errCode -2 closes the page with the cancel toast; -1 shows the config-error toast, and
        // its finishing state is not checked; 0 closes the page as well.
        assertTrue(payResult(-2, order.orderNo).isFinishing());
        assertEquals("取消付款 ！", latestToast());
        payResult(-1, order.orderNo);
        assertEquals("配置错误 ！", latestToast());
        assertTrue(payResult(0, order.orderNo).isFinishing());
        // None of the three results marks the order paid or changes the balance, so the result
        // page alone never settles a payment.
        assertFalse(server.store().order(order.orderNo).paid);
        assertEquals(0, me.money);
    }

    /** WeChat's answer to a payment, delivered to the app as the WeChat app sends it. */
    private WXPayEntryActivity payResult(int errCode, String orderNo) {
        // The order number rides in prepayId, and errCode alone selects the outcome the test
        // checks.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = orderNo;
        return fromWeChat(resp, WXPayEntryActivity.class);
    }

    /**
     * Returns the newest report by list position. It throws IndexOutOfBoundsException when none
     * was stored, because the index becomes -1.
     */
    private static Map<String, Object> lastReport() {
        List<Map<String, Object>> reports = server.store().reports();
        return reports.get(reports.size() - 1);
    }

    /**
     * One fake device audio row, keyed by the MediaStore column names for title, artist and file
     * path.
     */
    private static Map<String, Object> song(String title, String artist, String path) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        row.put(MediaStore.Audio.Media.DATA, path);
        return row;
    }

    /**
     * Keeps the order of selectData, so the assertions check order as well as content.
     */
    private static List<String> names(List<Song> songs) {
        List<String> out = new ArrayList<>();
        for (Song s : songs) {
            out.add(s.getName());
        }
        return out;
    }
}
