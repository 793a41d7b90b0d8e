/*
 * Exercises a user's personal page against a local server whose store the tests seed beforehand
 * and inspect afterwards, so each check covers both the screen and the server state it should
 * cause. A @Before step logs in "me" and creates "her". open starts the page through the same
 * static entry point the app uses, and launched then picks up the queued intent, launches it and
 * settles pending work. The tests change User fields such as money, vipExpire or textPrice in
 * place and rely on the server reading them on its next request, so these are set before the page
 * is opened again or before the paid action is taken.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.home.dynamic.DynamicDetailsActivity;
import com.chat.laty.feature.home.dynamic.PersonalCenterActivity;
import com.chat.laty.feature.home.me.RechargeActivity;
import com.chat.laty.ui.activity.MineDynamicListActivity;
import com.chat.laty.ui.activity.ChatMessageActivity;
import com.chat.laty.ui.activity.ImagePreviewActivity;
import com.google.android.material.tabs.TabLayout;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.modules.chat.EaseChatMessageListLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.Bbs;
import localserver.User;

/**
 * P1–P8: a user's page: header and data tab, follow, remark, hide, albums, own photos, dynamics
 * and the paid quick greeting.
 */
public class UserPageTest extends AppTestCase {

    /**
     * In most tests me is the viewer and her is the page owner; own-page tests open me instead.
     */
    private User me;
    private User her;

    @Before
    public void users() {
        me = logIn("13800001111", "我自己", 0);
        her = otherUser("13800002222", "小红", 1);
    }

    /** Opens the page the way every list row, avatar and chat opens it. */
    private PersonalCenterActivity open(User u) {
        // start only queues an intent on the application; nothing runs until launched consumes it.
        PersonalCenterActivity.Companion.start("", String.valueOf(u.id));
        return launched();
    }

    private PersonalCenterActivity launched() {
        // getNextStartedActivity consumes the queued intent, so each call here needs exactly one
        // preceding start, or it gets the wrong intent or none.
        PersonalCenterActivity page = launch(PersonalCenterActivity.class, shadowOf(app).getNextStartedActivity());
        settle();
        return page;
    }

    private static void tab(Activity page, int index) {
        // Clicking the tab's own view goes through the same selection listener as a user tap,
        // rather than selecting the tab programmatically.
        click(((TabLayout) page.findViewById(R.id.tl_make_friend_tab)).getTabAt(index).view);
        settle();
    }

    /** P1: header, intimacy, data tab, a recorded visit, the voice intro played from its file, copy ID. */
    @Test
    public void openOthersPage() throws Exception {
        her.bio = "爱旅行";
        her.city = "杭州";
        her.work = "设计师";
        her.label = "旅行,美食";
        // Four known bytes are uploaded as her voice intro, and her voiceBio points at the stored
        // upload. Later the page must have saved the same bytes under
        // files/voice/<uniqueId>_ly_voice.amr.
        Path voice = Files.createTempFile("intro", ".amr");
        Files.write(voice, new byte[]{1, 2, 3, 4});
        her.voiceBio = "uploads/" + server.store().saveUpload(voice, "intro.amr", "voice", her.id).name;
        me.money = 100;
        // This single gift call is the only source of her intimacy and gift rows, so the "亲密度: 20"
        // and gift-count checks below depend on its arguments.
        server.store().giveGift(me, her, 1, "玫瑰", "", 10, 2);

        PersonalCenterActivity page = open(her);
        assertEquals("小红", text(page, R.id.tv_personal_center_name));
        assertEquals("ID：" + her.uniqueId, text(page, R.id.tv_personal_center_id));
        assertEquals("亲密度: 20", text(page, R.id.tv_personal_intimacy));
        assertEquals("爱旅行", text(page, R.id.make_friend_user_sign));
        assertTrue(page.findViewById(R.id.ll_personal_center_bottom).isShown());
        assertEquals("杭州", text(page, R.id.tv_personal_center_city));
        assertEquals("女", text(page, R.id.tv_personal_center_sex));
        assertEquals("设计师", text(page, R.id.tv_personal_center_work));
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rv_personal_center_gift_list)).getAdapter().getItemCount());
        // Opening someone else's page records the viewer as a visitor on the server.
        assertTrue(server.store().visitorsOf(her.id).containsKey(me.id));

        File file = new File(page.getFilesDir(), "voice/" + her.uniqueId + "_ly_voice.amr");
        assertTrue(Arrays.equals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(file.toPath())));
        // The downloaded intro gets a 3000 ms duration, so it finishes within the 4-second idle
        // below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the sound of a message that came in just before stops when the intro plays
        List<MediaPlayer> players = new ArrayList<>();
        // Every other source gets 60000 ms, so the incoming-message sound is still playing when
        // the intro starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Players are collected in creation order, so players.get(0) is the message sound, created
        // before the intro's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        EMClient.getInstance().login(me.easemobUsername, me.easemobPassword, null);
        EMMessage hello = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        hello.addBody(new EMTextMessageBody("在吗"));
        hello.setFrom(her.easemobUsername);
        EMClient.getInstance().chatManager().receiveMessage(hello);
        idle();
        click(page.findViewById(R.id.personal_center_voice_tv));
        assertEquals("播放中...", text(page, R.id.personal_center_voice_tv));
        // END means the message sound's player was released when the intro started playing.
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(players.get(0))).getState());
        // Idling 4 s passes the intro's 3000 ms, so completion fires, the label reverts and the
        // finish toast appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("播放", text(page, R.id.personal_center_voice_tv));
        assertEquals("播放完毕", latestToast());

        click(page.findViewById(R.id.tv_me_copy_id));
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ID：" + her.uniqueId, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", latestToast());
    }

    /** P1 check: with intimacy and the gift list failing, the data tab still loads and 礼物 does nothing. */
    @Test
    public void pageWhenRequestsFail() throws Exception {
        her.work = "设计师";
        PersonalCenterActivity page;
        // Each failure lasts only while its resource is open, so only the requests made during
        // open fail and later ones succeed.
        try (AutoCloseable noIntimacy = failing("message/get_company_value"); AutoCloseable noGifts = failing("gift/list")) {
            page = open(her);
        }
        assertEquals("女", text(page, R.id.tv_personal_center_sex));
        assertEquals("设计师", text(page, R.id.tv_personal_center_work));
        // With the gift list unavailable, the gift button must neither crash nor close the page.
        click(page.findViewById(R.id.ib_personal_center_bottom_gift));
        assertFalse(page.isFinishing());
    }

    /** P1 from the 我的 tab: one's own page offers no actions aimed at others; the id "999" opens nothing. */
    @Test
    public void ownPage() {
        // This reaches the own page from the 我的 tab header instead of through open.
        click(homeTab("我的").findViewById(R.id.ll_me_user));
        PersonalCenterActivity page = launched();
        assertEquals("我自己", text(page, R.id.tv_personal_center_name));
        assertFalse(page.findViewById(R.id.ll_personal_center_bottom).isShown());
        assertFalse(page.findViewById(R.id.tv_personal_center_atteatation).isShown());
        assertFalse(page.findViewById(R.id.tv_personal_remark).isShown());
        assertTrue(page.findViewById(R.id.personal_voice_sl2).isShown());
        // Viewing one's own page records no visit.
        assertTrue(server.store().visitorsOf(me.id).isEmpty());
        tab(page, 1);
        // Tab 1 is the posts tab; with no posts it shows the no-data hint.
        assertNotNull(withText(root(page), app.getString(R.string.hint_layout_no_data)));

        // Starting with id "999" queues no intent, so no page opens.
        PersonalCenterActivity.Companion.start("", "999");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** P2: following changes the state and the 我的 counts of both users; the button goes away for good. */
    @Test
    public void follow() {
        PersonalCenterActivity page = open(her);
        click(page.findViewById(R.id.tv_personal_center_atteatation));
        settle();
        assertEquals("关注成功", latestToast());
        assertFalse(page.findViewById(R.id.tv_personal_center_atteatation).isShown());
        // Each list holds exactly one id, so a repeated follow would show up as a duplicate here.
        assertEquals(Arrays.asList(me.id), server.store().fansOf(her.id));
        assertEquals(Arrays.asList(her.id), server.store().followingOf(me.id));

        // Reopening loads fresh server data, so the hidden button proves the follow was persisted
        // rather than only hidden locally.
        assertFalse(open(her).findViewById(R.id.tv_personal_center_atteatation).isShown());
        assertEquals("1", text(homeTab("我的"), R.id.tv_me_attention));
    }

    /** P1 from chat: 私信 opens the chat, and her avatar there opens her page. */
    @Test
    public void openFromChat() {
        launch(HomeActivity.class);
        settle();
        // The message is made as sent but its sender is set to her, so receiving it files it in
        // the conversation with her and gives the chat a row 0.
        EMMessage hello = EMMessage.createTextSendMessage("在吗", me.easemobUsername);
        hello.setFrom(her.easemobUsername);
        EMClient.getInstance().chatManager().receiveMessage(hello);
        PersonalCenterActivity page = open(her);
        click(page.findViewById(R.id.ib_personal_center_bottom_chat));
        ChatMessageActivity chat = launch(ChatMessageActivity.class, nextStarted(page));
        settle();
        // The first EaseChatMessageListLayout is the message list, and the first ImageView in row
        // 0 is taken as her avatar.
        RecyclerView messages = (RecyclerView) findFirst(root(chat), EaseChatMessageListLayout.class);
        click(findFirst(row(messages, 0), ImageView.class));
        assertEquals("小红", text(launched(), R.id.tv_personal_center_name));
    }

    /** P3: the remark is stored and shown instead of the nickname. */
    @Test
    public void remark() {
        PersonalCenterActivity page = open(her);
        click(page.findViewById(R.id.tv_personal_remark));
        Dialog dialog = latestDialog();
        type(root(dialog), R.id.et_set_remark, "红红");
        click(dialog.findViewById(R.id.tv_set_remark_confirm));
        settle();
        // The remark is keyed by the viewer, then by the user it names.
        assertEquals("红红", server.store().remarksOf(me.id).get(her.id));
        assertEquals("红红", text(page, R.id.tv_personal_center_name));
    }

    /** P4: hiding is stored, shown again on the next visit, keeps my visits out of her visitors, and is undone. */
    @Test
    public void hide() {
        PersonalCenterActivity page = open(her);
        // One button toggles hiding; its label shows which action it will take next.
        assertEquals("对其隐身", text(page, R.id.tv_set_hidden));
        click(page.findViewById(R.id.tv_set_hidden));
        settle();
        assertEquals("取消隐身", text(page, R.id.tv_set_hidden));
        assertTrue(server.store().hides(me.id, her.id));

        page = open(her);
        assertEquals("取消隐身", text(page, R.id.tv_set_hidden));
        // The first open already recorded a visit, yet while hidden her visitor list does not
        // contain me; after hiding is cancelled below, the visit shows again.
        assertFalse(server.store().visitorsOf(her.id).containsKey(me.id));
        click(page.findViewById(R.id.tv_set_hidden));
        settle();
        assertEquals("对其隐身", text(page, R.id.tv_set_hidden));
        assertFalse(server.store().hides(me.id, her.id));
        assertTrue(server.store().visitorsOf(her.id).containsKey(me.id));
    }

    /** P4 check: when the server refuses (an account that is gone), the label stays. */
    @Test
    public void hideRefused() {
        // For this missing account the page still opens; the server's "用户不存在" answer arrives as a
        // toast.
        PersonalCenterActivity.Companion.start("", "99999");
        PersonalCenterActivity page = launched();
        assertEquals("用户不存在", latestToast());
        click(page.findViewById(R.id.tv_set_hidden));
        settle();
        // A refused hide request must leave the label unchanged.
        assertEquals("对其隐身", text(page, R.id.tv_set_hidden));
    }

    /** P5: public photos open in the preview; private ones stay locked unless the viewer is a VIP. */
    @Test
    public void albums() {
        // The last argument decides the list: 1 lands in the public list, 0 in the private one, as
        // the counts and locks below show.
        server.store().addPhoto(her.id, "images/beach.png", "image", 1);
        server.store().addPhoto(her.id, "images/secret.png", "image", 0);
        PersonalCenterActivity page = open(her);
        tab(page, 2);
        RecyclerView open = page.findViewById(R.id.rv_personal_photo_list);
        RecyclerView secret = page.findViewById(R.id.rv_personal_photo_secret_list);
        assertEquals(1, open.getAdapter().getItemCount());
        assertFalse(row(open, 0).findViewById(R.id.iv_image_lock).isShown());
        click(row(open, 0));
        Intent preview = nextStarted(page);
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the photo path somewhere in its extras; the test checks only that
        // the path is present, not its key.
        assertTrue(preview.getExtras().toString().contains("images/beach.png"));

        assertTrue(row(secret, 0).findViewById(R.id.iv_image_lock).isShown());
        click(row(secret, 0));
        assertEquals("暂无访问权限", latestToast());
        assertNull(nextStarted(page));

        // vipExpire is in epoch seconds: now divided by 1000, plus 3600, is one hour ahead. The
        // page is reopened because VIP status is read when it loads.
        me.vipExpire = System.currentTimeMillis() / 1000 + 3600;
        page = open(her);
        tab(page, 2);
        secret = page.findViewById(R.id.rv_personal_photo_secret_list);
        assertFalse(row(secret, 0).findViewById(R.id.iv_image_lock).isShown());
        click(row(secret, 0));
        assertTrue(nextStarted(page).getExtras().toString().contains("images/secret.png"));
    }

    /** P6: the owner adds a private photo from the gallery and deletes it with a long press. */
    @Test
    public void manageOwnPhotos() throws Exception {
        PersonalCenterActivity page = open(me);
        tab(page, 2);
        RecyclerView secret = page.findViewById(R.id.rv_personal_photo_secret_list);
        // With no photo stored, the owner's private list still has one row, and clicking it starts
        // the gallery pick that pickPicture answers.
        assertEquals(1, secret.getAdapter().getItemCount());
        click(row(secret, 0));
        pickPicture(page);
        // The upload is saved under "uploads/personimg_…" and stored as a private image.
        assertTrue(server.store().photosOf(me.id, "image", 0).get(0).path.startsWith("uploads/personimg_"));
        secret = page.findViewById(R.id.rv_personal_photo_secret_list);
        assertEquals(2, secret.getAdapter().getItemCount());

        // A long press on the first row asks for confirmation; the confirm button sends the
        // delete.
        row(secret, 0).performLongClick();
        idle();
        click(latestDialog().findViewById(R.id.tv_message_confirm));
        settle();
        assertTrue(server.store().photosOf(me.id, "image", 0).isEmpty());
        // After deleting, the private list is still on the page exactly once.
        assertEquals(1, count(root(page), R.id.rv_personal_photo_secret_list));
    }

    /** P7: the user's posts, newest first; a row opens the post. */
    @Test
    public void dynamics() {
        server.store().bbs().add(her.id, "第一条", Arrays.asList("images/a.png"), "杭州", 1);
        // The second post is added last, so it is the newest and must come first in the list.
        Bbs.Post newest = server.store().bbs().add(her.id, "今天天气真好", Arrays.asList(), "杭州", 1);
        PersonalCenterActivity page = open(her);
        tab(page, 1);
        RecyclerView list = page.findViewById(R.id.rv_personal_dynamic_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("今天天气真好", text(row(list, 0), R.id.tv_dynamic_list_content));
        click(row(list, 0));
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(DynamicDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen gets the post id in the int extra "id"; the default 0 would fail this
        // check.
        assertEquals(newest.id, details.getIntExtra("id", 0));
    }

    /** P7 check: on her page and on my own list of posts, a failed page ends its load-more and is asked again. */
    @Test
    public void dynamicsPageAgainAfterFailure() throws Exception {
        // Twenty-one posts each make the lists need a load-more beyond the first page. The helper
        // makes one "bbs/posts" load-more fail, asks again, and must end with all 21 items, on
        // both her page and my own list.
        for (int i = 1; i <= 21; i++) {
            server.store().bbs().add(her.id, "她的第" + i + "条", Arrays.asList(), "杭州", 1);
            server.store().bbs().add(me.id, "我的第" + i + "条", Arrays.asList(), "杭州", 1);
        }
        PersonalCenterActivity page = open(her);
        tab(page, 1);
        MineDynamicListActivity mine = launch(MineDynamicListActivity.class);
        settle();
        SmartRefreshLayout[] refreshes = {page.findViewById(R.id.rl_personal_dynamic_refresh), mine.findViewById(R.id.mine_dynamic_list_sm)};
        for (SmartRefreshLayout refresh : refreshes) {
            assertEquals(21, loadMoreAfterFailure(refresh, "bbs/posts"));
        }
    }

    /** P8: a saved phrase is sent as a paid message; too little balance gives the recharge tip. */
    @Test
    public void paidQuickGreeting() {
        PersonalCenterActivity page = open(her);
        click(page.findViewById(R.id.ib_personal_center_bottom_chat_st));
        settle();
        // With no saved phrase, the button only shows a tip and opens no picker.
        assertEquals("您还没有添加打招呼语", latestToast());

        server.store().addStatement(me.id, "你好呀，交个朋友吧");
        // Her price is 10 and my balance does not cover it, so she gains no score and the recharge
        // dialog appears instead.
        her.textPrice = 10;
        click(page.findViewById(R.id.ib_personal_center_bottom_chat_st));
        settle();
        click(withText(root(latestDialog()), "你好呀，交个朋友吧"));
        settle();
        assertEquals(0, her.score);
        click(dialogWith("您的余额不足，请充值后再试").findViewById(R.id.tv_recharge_tips_confirm));
        assertEquals(RechargeActivity.class.getName(), nextStarted(page).getComponent().getClassName());

        // With a balance of 15, paying 10 leaves 5, credits her 10, and makes the phrase the last
        // message in the conversation with her.
        me.money = 15;
        click(page.findViewById(R.id.ib_personal_center_bottom_chat_st));
        settle();
        click(withText(root(latestDialog()), "你好呀，交个朋友吧"));
        settle();
        assertEquals(5, me.money);
        assertEquals(10, her.score);
        EMConversation chat = EMClient.getInstance().chatManager().getConversation(her.easemobUsername);
        assertEquals("你好呀，交个朋友吧", ((EMTextMessageBody) chat.getLastMessage().getBody()).getMessage());
    }
}
