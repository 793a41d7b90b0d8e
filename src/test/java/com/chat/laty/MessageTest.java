/*
 * Tests the messaging screens with the IM client (EMClient) and the test server: conversation
 * lists, clearing, chatting, gifts, blocking, customer service and official notices. logInMe logs
 * in me and creates peer before each test. openChat also logs me in to IM and opens a one-to-one
 * chat, and receiveText injects incoming text messages through the chat manager, back-dated if
 * asked. Tests then check the views, the IM client's conversations and messages, and the money,
 * score, gift and backpack records on the server. Server-bound clicks are followed by settle()
 * before checks.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chat.laty.easeutil.EaseMessageUtil;
import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.home.me.RechargeActivity;
import com.chat.laty.feature.home.message.MessageFragment;
import com.chat.laty.other.AppConfig;
import com.chat.laty.ui.activity.ChatMessageActivity;
import com.chat.laty.ui.activity.OfficialNoticeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseFragmentAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.constants.IMConstants;
import com.opensource.svgaplayer.SVGADrawable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.User;

/**
 * M1 conversation lists, M2 clearing old conversations, M3 chat (text, picture, voice, paid
 * texts), M4 gifts, M5 receiving, M6 black list, M7 customer service, M8 official notices.
 */
public class MessageTest extends AppTestCase {

    /**
     * One day in milliseconds, the unit of IM message times.
     */
    private static final long DAY = 86400000L;
    /**
     * me is the logged-in user and peer the second user the chats are with; both are replaced
     * before every test.
     */
    private User me;
    private User peer;

    @Before
    public void logInMe() {
        me = logIn("13600005555", "我自己", 0);
        peer = otherUser("13600006666", "小美", 1);
    }

    /** M1, M5: a message arrives; the lists show it with its unread count; a row opens the chat. */
    @Test
    public void conversationListsOpenTheChat() throws Exception {
        // The home screen is opened on the 消息 tab before the message arrives, so the list has to
        // update while shown.
        HomeActivity home = homeTab("消息");
        // Time 0 keeps the time the message was created with.
        receiveText(peer, "在吗", 0);
        settle();
        View decor = root(home);
        // The row is taken as the grandparent of the view showing the message text, and it holds
        // the unread badge 1.
        View row = (View) withText(decor, "在吗").getParent().getParent();
        assertNotNull(withText(row, "1"));
        // The unread strip has one entry, which also shows 1.
        RecyclerView unread = home.findViewById(R.id.message_unread_rv);
        assertEquals(1, unread.getAdapter().getItemCount());
        assertEquals("1", text(unread.getChildAt(0), R.id.tv_message_system_unread));

        click(row);
        Intent intent = nextStarted(home);
        // The chat is opened with the peer's IM username as conversationId.
        assertEquals(peer.easemobUsername, intent.getStringExtra("conversationId"));
        ChatMessageActivity chat = launch(ChatMessageActivity.class, intent);
        settle();
        assertEquals("小美", ((TitleBar) chat.findViewById(R.id.chat_message_title)).getTitle().toString());
        assertNotNull(withText(root(chat), "在吗"));
        // Opening the chat marks the conversation read.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(peer.easemobUsername).getUnreadMsgCount());
        // a profile answer without data leaves a new chat open
        User quiet = otherUser("13600009999", "阿明", 0);
        // For the length of the try the profile request gets an answer with no data; closing the
        // handle restores the normal answer.
        try (AutoCloseable empty = answering("user/get_userinfo", c -> null)) {
            chat = launch(ChatMessageActivity.class, new Intent(app, ChatMessageActivity.class)
                    .putExtra("conversationId", quiet.easemobUsername).putExtra("chatType", 1));
            settle();
        }
        assertFalse(chat.isFinishing());

        // An empty IM id is refused with a toast and nothing is started.
        ChatMessageActivity.Companion.actionStart(app, "", 1);
        assertEquals("私信人环信ID为空", latestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** M2: "清除7天前" drops the conversations last active over seven days ago, "清除全部" the rest. */
    @Test
    public void clearOldConversations() {
        User second = otherUser("13600007777", "阿强", 0);
        User third = otherUser("13600008888", "阿珍", 1);
        HomeActivity home = homeTab("消息");
        long now = System.currentTimeMillis();
        // Times are 2, 10 and 20 days back; only the 2-day one is within the seven-day cut-off.
        receiveText(peer, "两天前", now - 2 * DAY);
        receiveText(second, "十天前", now - 10 * DAY);
        receiveText(third, "二十天前", now - 20 * DAY);
        settle();

        // The clear control opens a popup whose item is clicked by its text.
        click(home.findViewById(R.id.ll_clear_mess));
        click(popupText("清除7天前"));
        assertEquals(Collections.singleton(peer.easemobUsername), EMClient.getInstance().chatManager().getAllConversations().keySet());
        // The shown list is the current page of the message fragment's pager, read through its
        // adapter, so the check reads the page on screen.
        ViewPager tabs = page(home, MessageFragment.class).requireView().findViewById(R.id.vp_dynamic_pager);
        View shown = ((BaseFragmentAdapter<?>) tabs.getAdapter()).getItem(tabs.getCurrentItem()).requireView();
        assertNotNull(withText(shown, "两天前"));
        assertNull(withText(shown, "十天前"));

        click(home.findViewById(R.id.ll_clear_mess));
        click(popupText("清除全部"));
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().isEmpty());
        // The same page view is checked again: after clearing all, the 2-day message is gone from
        // it too.
        assertNull(withText(shown, "两天前"));
    }

    /** M3: a text, a picture from the gallery and a voice recording go to the peer. */
    @Test
    public void sendTextPictureAndVoice() throws Exception {
        ChatMessageActivity chat = openChat(peer.easemobUsername);
        View decor = root(chat);
        ((EditText) findFirst(decor, EditText.class)).setText("你好呀");
        click(withText(decor, "发送"));
        assertNotNull(withText(decor, "你好呀"));

        // The picture goes through the gallery pick and shows as [图片] in the chat.
        click(withText(decor, "图片"));
        pickPicture(chat);
        assertNotNull(withText(decor, "[图片]"));

        // without the microphone permission the chat asks for it first
        click(withText(decor, "语音"));
        assertNotNull(dialogWith("录音权限：允许访问您的录音权限来实现和对方进行语音聊天"));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(withText(decor, "语音"));
        // Three seconds of main-looper time pass while recording, so the voice body's length is 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        click(withText(decor, "发送语音"));
        assertNotNull(withText(decor, "[语音]"));

        // Messages are kept in send order: text, image, voice.
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation(peer.easemobUsername).getAllMessages();
        assertEquals(Arrays.asList(EMMessage.Type.TXT, EMMessage.Type.IMAGE, EMMessage.Type.VOICE),
                Arrays.asList(sent.get(0).getType(), sent.get(1).getType(), sent.get(2).getType()));
        assertEquals(3, ((EMVoiceMessageBody) sent.get(2).getBody()).getLength());
    }

    /** M3: after today's free texts, even once cleared, each text is paid on the server; a short balance offers recharge. */
    @Test
    public void textsAfterTheFreeOnesArePaid() {
        // Text price 5 against a balance of 7: one paid text leaves 2 and earns the peer 5, and a
        // second would need 5, so it is refused.
        peer.textPrice = 5;
        me.money = 7;
        ChatMessageActivity chat = openChat(peer.easemobUsername);
        // Uses up the day's free texts through the helper that sends IM texts.
        for (int i = 0; i < IMConstants.IM_MESS_LIMIT_NUM; i++) {
            EaseMessageUtil.sendHxTextMsg("早上好" + i, peer.easemobUsername);
        }
        // clearing the conversation (M2) leaves today's count
        EMClient.getInstance().chatManager().deleteConversation(peer.easemobUsername, true);
        View decor = root(chat);
        EditText input = (EditText) findFirst(decor, EditText.class);
        input.setText("付费消息");
        click(withText(decor, "发送"));
        settle();
        assertEquals(2, me.money);
        assertEquals(5, peer.score);
        assertNotNull(withText(decor, "付费消息"));

        input.setText("再来一条");
        click(withText(decor, "发送"));
        settle();
        Dialog tips = dialogWith("您的余额不足，请充值后再试");
        assertNotNull(tips);
        // The refused text is not shown and the balance stays 2.
        assertNull(withText(decor, "再来一条"));
        assertEquals(2, me.money);
        // The tips dialog's confirm starts the recharge screen.
        click(tips.findViewById(R.id.tv_recharge_tips_confirm));
        assertEquals(RechargeActivity.class.getName(), nextStarted(chat).getComponent().getClassName());
    }

    /** M4: a shop gift is paid from my diamonds, earns the peer points and is sent; an SVGA one plays. */
    @Test
    public void giveGiftsFromTheShop() {
        // 530 diamonds: a 10-diamond rose leaves 520, the car then uses those up, and a further
        // rose cannot be paid.
        me.money = 530;
        ChatMessageActivity chat = openChat(peer.easemobUsername);
        View decor = root(chat);

        Dialog gifts = openGifts(decor);
        // Sending with nothing picked only shows a toast.
        click(gifts.findViewById(R.id.tv_room_gift_send));
        assertEquals("请选择礼物", latestToast());
        // The gift's clickable item is the parent of its name label.
        click((View) withText(root(gifts), "玫瑰").getParent());
        click(gifts.findViewById(R.id.tv_room_gift_send));
        settle();
        assertEquals(520, me.money);
        assertEquals(10, peer.score);
        assertNotNull(withText(decor, "[礼物]玫瑰 x1"));

        gifts = openGifts(decor);
        click((View) withText(root(gifts), "跑车").getParent());
        click(gifts.findViewById(R.id.tv_room_gift_send));
        settle();
        assertEquals(0, me.money);
        // the animation was loaded, played once and hidden
        ImageView svga = chat.findViewById(R.id.chat_message_svga);
        assertTrue(svga.getDrawable() instanceof SVGADrawable);
        // The SVGA view holds the loaded animation but is hidden again after playing once.
        assertEquals(View.GONE, svga.getVisibility());
        assertEquals(2, giftsFromMe());

        gifts = openGifts(decor);
        click((View) withText(root(gifts), "玫瑰").getParent());
        click(gifts.findViewById(R.id.tv_room_gift_send));
        settle();
        // With 0 diamonds the shop refuses, and the count of gifts from me stays 2.
        assertNotNull(dialogWith("钻石余额不足，充值后才能继续"));
        assertEquals(2, giftsFromMe());
    }

    /** M4: the backpack tab lists my gifts; giving one uses it up, costs no diamonds, and makes a CP with a giver. */
    @Test
    public void giveAGiftFromTheBackpack() throws Exception {
        // The peer gets the 10 diamonds a rose costs, so the store records the peer as having
        // given me a gift; that makes my backpack gift a CP gift.
        peer.money = 10;
        server.store().giveGift(peer, me, 1, "玫瑰", "", 10, 1);
        // Gift 2, count 1, is put in my backpack; it is the single entry listed there, shown as
        // 棒棒糖.
        server.store().addToBackpack(me.id, 2, 1);
        ChatMessageActivity chat = openChat(peer.easemobUsername);
        Dialog gifts = openGifts(root(chat));
        // the gift and count picked in the shop do not carry over to the backpack
        click((View) withText(root(gifts), "玫瑰").getParent());
        click(gifts.findViewById(R.id.tv_room_gift_num));
        // A rose and count 520 are picked in the shop. The send on the backpack tab without a new
        // pick only shows a toast, so neither carried over.
        click(popupText("520"));
        click(gifts.findViewById(R.id.tv_gift_packsack));
        settle();
        assertEquals(1, ((RecyclerView) gifts.findViewById(R.id.rl_gift_list)).getAdapter().getItemCount());
        click(gifts.findViewById(R.id.tv_room_gift_send));
        assertEquals("请选择礼物", latestToast());
        click((View) withText(root(gifts), "棒棒糖").getParent());
        click(gifts.findViewById(R.id.tv_room_gift_send));
        settle();
        // Giving the one backpack gift empties the backpack and charges no diamonds.
        assertTrue(server.store().backpackOf(me.id).isEmpty());
        assertEquals(20, peer.score);
        assertEquals(0, me.money);
        assertNotNull(withText(root(chat), "[礼物]棒棒糖 x1"));
        EMMessage sent = EMClient.getInstance().chatManager().getConversation(peer.easemobUsername).getLastMessage();
        // The sent message's custom params mark it as a CP gift with '1'.
        assertEquals("1", ((EMCustomMessageBody) sent.getBody()).getParams().get("gift_is_cp"));
    }

    /** M5: the peer's gift shows in the open chat, plays its animation and the new-message sound. */
    @Test
    public void receiveAGiftInTheChat() {
        ChatMessageActivity chat = openChat(peer.easemobUsername);
        List<MediaPlayer> players = new ArrayList<>();
        // Every source gets a 60-second duration so the shadow player can prepare and start, and
        // each player created is recorded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // A custom 'gift_event' message carrying the image, SVGA, name, count, sender and CP flag.
        EMMessage gift = EMMessage.createReceiveMessage(EMMessage.Type.CUSTOM);
        EMCustomMessageBody body = new EMCustomMessageBody("gift_event");
        Map<String, String> params = new HashMap<>();
        params.put("gift_image_url", server.url() + "images/gift_car.png");
        params.put("gift_svga", server.url() + "images/gift_car.svga");
        params.put("gift_name", "跑车");
        params.put("gift_number", "1");
        params.put("gift_send_id", peer.easemobUsername);
        params.put("gift_is_cp", "0");
        body.setParams(params);
        gift.addBody(body);
        gift.setFrom(peer.easemobUsername);
        EMClient.getInstance().chatManager().receiveMessage(gift);
        idle();
        // Exactly one player was created and started, for the new-message sound.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, ((ShadowMediaPlayer) Shadow.extract(players.get(0))).getState());
        ImageView svga = chat.findViewById(R.id.chat_message_svga);
        assertTrue(svga.getDrawable() instanceof SVGADrawable);
        assertEquals(View.GONE, svga.getVisibility());
        assertNotNull(withText(root(chat), "[礼物]跑车 x1"));
        // The open chat marks the received gift read.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(peer.easemobUsername).getUnreadMsgCount());
    }

    /** M6: "加入黑名单" blocks the peer on the server and in IM. */
    @Test
    public void blockThePeerFromTheChat() {
        ChatMessageActivity chat = openChat(peer.easemobUsername);
        click(withText(root(chat), "更多"));
        Dialog menu = dialogWith("加入黑名单");
        click(withText(root(menu), "加入黑名单"));
        settle();
        assertEquals("加入黑名单成功", latestToast());
        // The server's blacklist for me holds only the peer's id, and the IM client's holds only
        // the peer's IM username.
        assertEquals(Collections.singletonList(peer.id), server.store().listOf("blacklist", me.id));
        assertEquals(Collections.singletonList(peer.easemobUsername), EMClient.getInstance().contactManager().getBlackListUsernames());
    }

    /** M7: 客服 on the me tab opens the chat with the service account, with its banner. */
    @Test
    public void customerServiceChat() {
        HomeActivity home = homeTab("我的");
        click(home.findViewById(R.id.tv_me_tool_service));
        Intent intent = nextStarted(home);
        // The service chat is keyed by AppConfig.HX_KEFU_NAME; it has its own title and shows the
        // tips banner.
        assertEquals(AppConfig.HX_KEFU_NAME, intent.getStringExtra("conversationId"));
        ChatMessageActivity chat = launch(ChatMessageActivity.class, intent);
        settle();
        assertEquals("官方客服", ((TitleBar) chat.findViewById(R.id.chat_message_title)).getTitle().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_message_tips).getVisibility());
    }

    /** M8: 系统消息 in the conversation list opens the official notices, newest first. */
    @Test
    public void officialNotices() {
        // The notices catalogue is changed in place: a notice with createtime now, in seconds, is
        // added and then removed in finally, so other tests see the catalogue unchanged.
        JsonArray catalogue = server.catalogue().root().getAsJsonArray("notices");
        JsonObject latest = new JsonObject();
        latest.addProperty("id", 3);
        latest.addProperty("title", "新版上线");
        latest.addProperty("content", "");
        latest.addProperty("createtime", System.currentTimeMillis() / 1000);
        catalogue.add(latest);
        try {
            HomeActivity home = homeTab("消息");
            click(withText(root(home), "系统消息"));
            Intent intent = nextStarted(home);
            assertEquals(OfficialNoticeActivity.class.getName(), intent.getComponent().getClassName());
            OfficialNoticeActivity notices = launch(OfficialNoticeActivity.class, intent);
            settle();
            RecyclerView list = notices.findViewById(R.id.rv_official_notice_list);
            // The added notice, being newest, comes first, then the two already in the catalogue.
            assertEquals("新版上线", text(row(list, 0), R.id.tv_official_notice_title));
            assertEquals("文明聊天公约", text(row(list, 1), R.id.tv_official_notice_title));
            assertEquals("欢迎来到平台", text(row(list, 2), R.id.tv_official_notice_title));
        } finally {
            catalogue.remove(latest);
        }
    }

    private long giftsFromMe() {
        // Counts the gifts in the store whose giver is me.
        return server.store().gifts().stream().filter(g -> g.from == me.id).count();
    }

    /** Logs in to IM as the home screen does and opens a one-to-one chat. */
    private ChatMessageActivity openChat(String conversationId) {
        // The IM login is given a null callback, so its result is not waited on here.
        EMClient.getInstance().login(me.easemobUsername, me.easemobPassword, null);
        Intent intent = new Intent(app, ChatMessageActivity.class).putExtra("conversationId", conversationId).putExtra("chatType", 1);
        ChatMessageActivity chat = launch(ChatMessageActivity.class, intent);
        settle();
        return chat;
    }

    private static Dialog openGifts(View chatDecor) {
        click(withText(chatDecor, "礼物"));
        Dialog gifts = latestDialog();
        // idle lets the gift dialog fill before a gift is picked.
        idle();
        return gifts;
    }

    /** The other user's text arriving (at the given time, 0 = now); returns how many were delivered. */
    private static int receiveText(User from, String text, long time) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(text));
        message.setFrom(from.easemobUsername);
        // A time of 0 or less keeps the time the message was created with.
        if (time > 0) {
            message.setMsgTime(time);
        }
        return EMClient.getInstance().chatManager().receiveMessage(message);
    }
}
