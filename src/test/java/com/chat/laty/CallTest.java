/*
 * Drives the app's call, quick-match, planet and showcase-video screens under Robolectric against
 * the local server whose store the tests read and change directly. The far end of every call is
 * the inner Phone class. It has its own signalling client logged in under the peer's user id and
 * its own call engine, and it exchanges CallBean JSON with the app peer to peer. Each test logs in
 * the field me first, then builds any Phones it needs, and follows the screens the app starts
 * through open(), advancing the main looper with idle, settle, wait and waitFor. After each test
 * the static call status is set back so later tests start idle.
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
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.laty.call.CallBean;
import com.chat.laty.call.SelfCallStatus;
import com.chat.laty.easeutil.HxInitHelper;
import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.home.dynamic.PersonalCenterActivity;
import com.chat.laty.feature.home.index.IndexFragment;
import com.chat.laty.feature.home.video.VideoGirlFragment;
import com.chat.laty.feature.home.video.activity.VideoGirlTipsActivity;
import com.chat.laty.feature.home.video.activity.VideoGirlsCenterActivity;
import com.chat.laty.service.VoiceCallService;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.activity.ChatMessageActivity;
import com.chat.laty.ui.activity.PersonVideoActivity;
import com.chat.laty.ui.activity.PlanMatchingActivity;
import com.chat.laty.ui.activity.PlanetActivity;
import com.chat.laty.ui.activity.UserVideoUpActivity;
import com.chat.laty.ui.activity.VideoCallActivity;
import com.chat.laty.ui.activity.VideoSelectActivity;
import com.chat.laty.ui.activity.VoiceCallInviteActivity;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import localserver.ApiException;
import localserver.Store;
import localserver.User;

/**
 * C1 place a call, C2 receive one, C3 the call itself, C4 quick match, C5 star planet, C6 video
 * hosts, C7 showcase videos. The other side of a call is another phone: its signalling client
 * and call engine, driven by the test.
 */
public class CallTest extends AppTestCase {

    /**
     * The logged-in user for every test, replaced in logInMe. Tests set its money, guildId and
     * prices in place, and read its money and score back after the app acts, so it is the same
     * object the server's store works on.
     */
    private User me;

    @Before
    public void logInMe() {
        // The last argument is 1 here, while every peer in this class is created with 0.
        me = logIn("13700001111", "通话的我", 1);
    }

    @After
    public void hangUpAll() {
        // A static field survives from one test to the next, so without this a test ending
        // mid-call would leave the next one believing a call is running.
        SelfCallStatus.SELF_CALL_STATUS = 1;
    }

    /** The other user's phone: signalling logged in under their id; a call engine made before the app's. */
    private final class Phone implements RtmClientListener {
        final User user;
        /**
         * Every CallBean this phone has received, in arrival order; last() reads the end of it and
         * tests check isEmpty() to prove no invite was sent.
         */
        final List<CallBean> got = new ArrayList<>();
        final RtmClient rtm;
        final RtcEngine rtc;

        /**
         * Order matters: the user exists, gets a server token, logs into signalling, then creates
         * its call engine; idle() lets the login callbacks finish before the test acts.
         */
        Phone(String mobile, String nickname) throws Exception {
            user = otherUser(mobile, nickname, 0);
            server.store().issueToken(user);
            rtm = RtmClient.createInstance(app, "peer", this);
            // The peer id is the user id as a string, the same form send() uses to address me, so
            // the app's messages to this user land here.
            rtm.login("peer-token", String.valueOf(user.id), null);
            // The handler is empty: tests observe the call only through the app's screens and the
            // server store.
            rtc = RtcEngine.create(app, "peer", new IRtcEngineEventHandler() {
            });
            idle();
        }

        /**
         * Idles first so messages still queued are delivered; with none received it throws
         * IndexOutOfBoundsException, failing the test.
         */
        CallBean last() {
            idle();
            return got.get(got.size() - 1);
        }

        /** Sends me a call message as this user's app does (as the caller, this user's number is the channel). */
        void send(int action, int callType) {
            CallBean bean = new CallBean();
            bean.setCallType(callType);
            bean.setChannelName(String.valueOf(user.uniqueId));
            bean.setHxName(user.easemobUsername);
            bean.setInviteHxName(me.easemobUsername);
            bean.setUserName(user.nickname);
            bean.setCallUserType(1);
            send(bean, action);
        }

        /**
         * Sets the action on the bean it is given, so a test can echo back the invite the app sent
         * with only the action changed, as voiceCallFromChat does with 7.
         */
        void send(CallBean bean, int action) {
            bean.setAction(action);
            // Serialised with Gson and addressed to my id as a string, the same JSON form
            // onMessageReceived parses.
            rtm.sendMessageToPeer(String.valueOf(me.id), rtm.createMessage(new Gson().toJson(bean)), null, null);
            idle();
        }

        /**
         * Joins with uniqueId as the uid; incoming-call tests pass the peer's own uniqueId,
         * outgoing ones the invite's channel name.
         */
        void join(String channel) {
            rtc.joinChannel("peer-token", channel, null, user.uniqueId);
            idle();
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
            // Every text message is parsed as a CallBean; fields absent from the JSON stay at
            // their defaults.
            got.add(new Gson().fromJson(message.getText(), CallBean.class));
        }

        @Override
        public void onConnectionStateChanged(int state, int reason) {
        }

        @Override
        public void onTokenExpired() {
        }

        @Override
        public void onTokenPrivilegeWillExpire() {
        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> status) {
        }
    }

    /** The next started activity of this class, launched; those started before it are passed over. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent;
        do {
            intent = nextStarted(from);
            assertNotNull("not started: " + type.getSimpleName(), intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        T activity = launch(type, intent);
        settle();
        return activity;
    }

    /**
     * Fails with the text itself as the message when no view shows it.
     */
    private static void clickText(View root, String text) {
        View view = withText(root, text);
        assertNotNull(text, view);
        click(view);
    }

    /**
     * Moves the main looper's clock forward, running posts delayed up to that many seconds; the
     * matching screen's timed steps depend on it.
     */
    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    private HomeActivity home() {
        HomeActivity home = launch(HomeActivity.class);
        settle();
        return home;
    }

    /** The page of the home screen's 视频 tab. */
    private static View videoPage(HomeActivity home) {
        // requireView() throws if the fragment's view is not created, so the tab must already be
        // shown.
        return page(home, VideoGirlFragment.class).requireView();
    }

    /**
     * The newest call record on the server; it throws if no call was recorded.
     */
    private Store.CallRecord lastCall() {
        List<Store.CallRecord> calls = server.store().calls();
        return calls.get(calls.size() - 1);
    }

    /**
     * Grants on the application shadow, so permission checks made from any activity see them.
     */
    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** C1 from chat, C3 for the caller: the callee's price, the invite, their go-ahead opens the call; it connects, runs and is hung up. */
    @Test
    public void voiceCallFromChat() throws Exception {
        // 100 diamonds covers the 30 per minute shown below; nothing in this test bills the call,
        // so the balance is still 100 at the end.
        me.money = 100;
        Phone wang = new Phone("13700002222", "聊天老王");
        wang.user.voicePrice = 30;
        grant(Manifest.permission.RECORD_AUDIO);
        home();
        ChatMessageActivity chat = launch(ChatMessageActivity.class, new Intent(app, ChatMessageActivity.class)
                .putExtra("conversationId", wang.user.easemobUsername).putExtra("chatType", 1));
        settle();
        clickText(root(chat), "通话");
        // 通话 opens a chooser, and 语音通话 in it picks a voice call.
        clickText(root(latestDialog()), "语音通话");
        // The price in the dialog is the voicePrice of 30 set above.
        Dialog fee = dialogWith("对方资费(30钻石/分钟)");
        assertNotNull(fee);
        click(fee.findViewById(R.id.chat_voice_call));
        settle();
        // The invite carries action 0 and callType 1. The channel is my uniqueId, because the
        // caller's number is the channel. The server records the call from me to the peer.
        CallBean invite = wang.last();
        assertEquals(0, invite.getAction());
        assertEquals(1, invite.getCallType());
        assertEquals(String.valueOf(me.uniqueId), invite.getChannelName());
        assertEquals(me.easemobUsername, invite.getHxName());
        assertEquals(me.id, lastCall().from);
        assertEquals(wang.user.id, lastCall().to);

        // The peer echoes the invite back with action 7, and only then is the call screen started
        // from the chat.
        wang.send(invite, 7);
        VideoCallActivity call = open(chat, VideoCallActivity.class);
        assertEquals("正在等待聊天老王接通...", text(call, R.id.call_username));
        wang.join(invite.getChannelName());
        // The timer first shows 00:01 only after the peer has joined the channel.
        waitFor(() -> text(call, R.id.video_call_time).equals("00:01"));
        assertEquals("正在语音通话中...", text(call, R.id.call_username));
        click(call.findViewById(R.id.voice_invite_hangup_ll));
        // Hanging up sends action 4 to the peer and closes the screen.
        assertEquals(4, wang.last().getAction());
        assertTrue(call.isFinishing());
        assertEquals(100, me.money);
    }

    /** C1 from a user's page: a video call asks for microphone and camera (refused: toast); their price; too few diamonds offers recharge; a failure without a message calls no one. */
    @Test
    public void videoCallFromProfileChecks() throws Exception {
        Phone sun = new Phone("13700003333", "主页老孙");
        // The profile is opened with an empty type and the peer's id.
        PersonalCenterActivity profile = launch(PersonalCenterActivity.class, new Intent(app, PersonalCenterActivity.class)
                .putExtra("type", "").putExtra("user_id", String.valueOf(sun.user.id)));
        settle();
        click(profile.findViewById(R.id.ib_personal_center_bottom_voice));
        clickText(root(latestDialog()), "视频通话");
        // The explanation dialog appears before the system request; denying both permissions then
        // gives the toast.
        assertNotNull(dialogWith("权限说明"));
        ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
        profile.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("你拒绝了权限，无法使用录音,相机权限", latestToast());

        // With both permissions granted, the same taps skip the explanation. The 40 per minute is
        // not set in this test, so it comes from the user as otherUser created it.
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        click(profile.findViewById(R.id.ib_personal_center_bottom_voice));
        clickText(root(latestDialog()), "视频通话");
        Dialog fee = dialogWith("对方资费(40钻石/分钟)");
        click(fee.findViewById(R.id.chat_voice_call));
        settle();
        // me.money is not set yet, so the balance is too low for 40; the recharge dialog shows and
        // no invite reaches the peer.
        assertNotNull(dialogWith("您的余额不足，请充值后再试"));
        assertTrue(sun.got.isEmpty());

        // The endpoint throws ApiException with a null message; the peer still gets nothing.
        // Closing the resource ends the override.
        try (AutoCloseable off = answering("message/complete_process_voice", c -> {
            throw new ApiException(null);
        })) {
            click(profile.findViewById(R.id.ib_personal_center_bottom_voice));
            clickText(root(latestDialog()), "视频通话");
            click(dialogWith("对方资费(40钻石/分钟)").findViewById(R.id.chat_voice_call));
            settle();
        }
        assertTrue(sun.got.isEmpty());

        // With 100 diamonds and the peer logged out of signalling, the app shows the toast instead
        // of calling.
        me.money = 100;
        sun.rtm.logout(null);
        click(profile.findViewById(R.id.ib_personal_center_bottom_voice));
        clickText(root(latestDialog()), "视频通话");
        click(dialogWith("对方资费(40钻石/分钟)").findViewById(R.id.chat_voice_call));
        settle();
        assertEquals("对方暂时无法接听，请稍后再试", latestToast());
    }

    /**
     * C2 and C3 for a host: an invite rings; answered, the video call charges the caller a minute at
     * the host's price at its start; a second caller hears busy; beauty, mute, camera and small
     * window; the caller hangs up, and the length goes to them as a message.
     */
    @Test
    public void hostAnswersVideoCall() throws Exception {
        // Being in a guild with a video price of 50 makes me the host whose rate is charged.
        me.guildId = 1;
        me.videoPrice = 50;
        Phone li = new Phone("13700004444", "视频老李");
        // 120 minus one minute at 50 gives the 70 awaited below; my score gets the same 50, and
        // the record shows 1 minute.
        li.user.money = 120;
        Phone zhao = new Phone("13700005555", "忙线老赵");
        HomeActivity home = home();
        // The app replies with action 7 as soon as the invite arrives, before anyone taps accept.
        li.send(0, 2);
        assertEquals(7, li.last().getAction());
        VoiceCallInviteActivity ring = open(home, VoiceCallInviteActivity.class);
        assertEquals("视频老李", text(ring, R.id.tv_call_invite_name));
        assertEquals("邀请你视频通话...", text(ring, R.id.tv_call_invite_type));
        click(ring.findViewById(R.id.tv_call_invite_accept));
        assertTrue(ring.isFinishing());

        VideoCallActivity call = open(ring, VideoCallActivity.class);
        // The caller joins its own uniqueId, which is the channel when it is the caller.
        li.join(String.valueOf(li.user.uniqueId));
        waitFor(() -> li.user.money == 70);
        assertEquals(50, me.score);
        assertEquals(1, lastCall().minutes);
        assertTrue(call.findViewById(R.id.beautyControl).isShown());
        // A second invite during the call gets action 6 back.
        zhao.send(0, 1);
        assertEquals(6, zhao.last().getAction());

        click(call.findViewById(R.id.voice_invite_audio_ll));
        assertEquals("恢复", text(call, R.id.video_call_audio_tv));
        click(call.findViewById(R.id.call_switch_ll));
        // Picture-in-picture has to be declared as a system feature before btnOpenPiP.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        click(call.findViewById(R.id.btnOpenPiP));
        assertTrue(call.isInPictureInPictureMode());
        // The mode-change callback is called directly so the screen hides its call controls.
        call.onPictureInPictureModeChanged(true, new Configuration());
        assertFalse(call.findViewById(R.id.video_calling_ll).isShown());

        waitFor(() -> text(call, R.id.video_call_time).equals("00:02"));
        // The caller leaving the channel ends the call from its side. The app toasts, finishes and
        // marks the record ended with at least the 2 seconds the timer showed.
        li.rtc.leaveChannel();
        settle();
        assertEquals("通话已挂断", latestToast());
        assertTrue(call.isFinishing());
        assertTrue(lastCall().ended);
        assertTrue(lastCall().seconds >= 2);
        // The call length goes to the caller as an Easemob text message; the prefix check accepts
        // any length from 00:00 to 00:09.
        String length = ((EMTextMessageBody) EMClient.getInstance().chatManager()
                .getConversation(li.user.easemobUsername).getLastMessage().getBody()).getMessage();
        assertTrue(length, length.startsWith("视频通话时长:00:0"));
    }

    /** C3 check: when the caller's diamonds run out, the host's call tells so, ends, and the caller is told too. */
    @Test
    public void callEndsWhenCallerCannotPay() throws Exception {
        me.guildId = 1;
        Phone he = new Phone("13700011111", "没钱老何");
        // With 10 diamonds the first minute cannot be billed: the balance stays 10, the record
        // shows 0 minutes and the caller receives action 8.
        he.user.money = 10;
        HomeActivity home = home();
        he.send(0, 1);
        VoiceCallInviteActivity ring = open(home, VoiceCallInviteActivity.class);
        click(ring.findViewById(R.id.tv_call_invite_accept));
        VideoCallActivity call = open(ring, VideoCallActivity.class);
        he.join(String.valueOf(he.user.uniqueId));
        waitFor(call::isFinishing);
        assertEquals("对方余额不足，请提醒对方充值", latestToast());
        assertEquals(8, he.last().getAction());
        assertEquals(10, he.user.money);
        assertEquals(0, lastCall().minutes);
    }

    /** C2: the caller gives up while it rings (the screen closes), or the user refuses (the caller is told). */
    @Test
    public void incomingCallCancelledOrRefused() throws Exception {
        Phone qian = new Phone("13700006666", "来电老钱");
        HomeActivity home = home();
        qian.send(0, 1);
        VoiceCallInviteActivity ring = open(home, VoiceCallInviteActivity.class);
        assertEquals("邀请你语音通话...", text(ring, R.id.tv_call_invite_type));
        // Action 3 from the caller while it rings closes the ring screen with a toast.
        qian.send(3, 1);
        assertEquals("对方已取消", latestToast());
        assertTrue(ring.isFinishing());

        // A second invite opens a new ring screen; refusing sends action 2 back.
        qian.send(0, 1);
        ring = open(home, VoiceCallInviteActivity.class);
        click(ring.findViewById(R.id.tv_call_invite_refuse));
        assertEquals(2, qian.last().getAction());
        assertTrue(ring.isFinishing());
    }

    /** X6: the call service logs the signalling in with the stored account: an invite reaches the app with no home screen; stopped, it logs out. */
    @Test
    public void callServiceReceivesInvites() throws Exception {
        // The stored token the service logs signalling in with.
        SpConfigUtils.setRtmToken("rtm-stored");
        Phone zhao = new Phone("13700012222", "来电老赵");
        // Created and started with no activity running, so the invite below can only be handled
        // through the service's login.
        ServiceController<VoiceCallService> service = Robolectric.buildService(VoiceCallService.class).create().startCommand(0, 1);
        zhao.send(0, 1);
        // The ring screen is started from the application context, so it is read from the app's
        // shadow.
        assertEquals(VoiceCallInviteActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After destroy the signalling is logged out, so a second invite starts nothing.
        service.destroy();
        zhao.send(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** C6: the video tab lists users with a public video; the row's call invites them (here they refuse); the row opens their videos and the player. */
    @Test
    public void videoHostsListAndCall() throws Exception {
        me.money = 100;
        Phone mei = new Phone("13700007777", "视频小美");
        // Gives the peer a video whose last argument is 1, the same value the upload test later
        // finds in security.
        server.store().addPhoto(mei.user.id, "images/video_cover.png", "video", 1);
        HomeActivity home = homeTab("视频");
        RecyclerView hosts = videoPage(home).findViewById(R.id.video_girl_rv);
        assertEquals("视频小美", text(row(hosts, 0), R.id.video_girl_name_tv));
        click(row(hosts, 0).findViewById(R.id.video_girl_call_tv));
        settle();
        // The row's call button sends a video invite, callType 2.
        CallBean invite = mei.last();
        assertEquals(2, invite.getCallType());
        mei.send(invite, 7);
        VideoCallActivity call = open(home, VideoCallActivity.class);
        // After the go-ahead opens the call, action 2 from the peer shows the refusal toast and
        // closes the call.
        mei.send(invite, 2);
        assertEquals("对方拒绝您的通话邀请", latestToast());
        assertTrue(call.isFinishing());

        // The row opens the peer's videos, and a video opens the player, whose call button sends a
        // second invite; so the server holds two calls to this peer.
        click(row(hosts, 0));
        PersonVideoActivity videos = open(home, PersonVideoActivity.class);
        click(row(videos.findViewById(R.id.rv_person_video_list), 0));
        VideoGirlsCenterActivity player = open(videos, VideoGirlsCenterActivity.class);
        assertEquals("视频小美", text(player, R.id.video_girls_center_name_tv));
        click(player.findViewById(R.id.video_girls_center_call_sl));
        settle();
        assertEquals(0, mei.last().getAction());
        assertEquals(2, server.store().calls().stream().filter(c -> c.to == mei.user.id).count());

        // signalling that even a fresh token cannot log in fetches one token, not one after another
        int[] fetched = {0};
        // The token endpoint returns an empty string and counts every request.
        try (AutoCloseable broken = answering("user/get_agora_rtmtoken", c -> {
            fetched[0]++;
            return "";
        })) {
            SpConfigUtils.setRtmToken("");
            // Clearing the stored token and logging the app's client out forces the next call to
            // fetch a token.
            HxInitHelper.getInstance().getmRtmClient().logout(null);
            settle();
            // Counted after settle, so any fetch caused by the logout itself is excluded.
            int before = fetched[0];
            click(player.findViewById(R.id.video_girls_center_call_sl));
            settle();
            assertEquals(before + 1, fetched[0]);
        }
    }

    /** A guild host answers this phone's video call; the caller (1000 diamonds) joins and the first minute is billed. */
    private ActivityController<VideoCallActivity> answer(HomeActivity home, Phone from) {
        from.send(0, 2);
        VoiceCallInviteActivity ring = open(home, VoiceCallInviteActivity.class);
        click(ring.findViewById(R.id.tv_call_invite_accept));
        // Built through a controller and not open(), so the caller can later pause, stop and
        // destroy the screen.
        ActivityController<VideoCallActivity> call = Robolectric.buildActivity(VideoCallActivity.class, nextStarted(ring)).setup();
        settle();
        from.join(String.valueOf(from.user.uniqueId));
        // The caller's balance falls below 1000 once the first minute is billed, so the call is
        // running when this returns.
        waitFor(() -> from.user.money < 1000);
        return call;
    }

    /**
     * C3 check: a host's hang-up ends the call even when its billing fails, with or without a
     * message; a call whose small window is closed stops its clock.
     */
    @Test
    public void callEndsWhateverBillingSays() throws Exception {
        me.guildId = 1;
        // A separate peer per call, each with 1000 diamonds so every first minute can be billed.
        Phone sun = new Phone("13700013333", "断网老孙");
        Phone ma = new Phone("13700014444", "断网老马");
        Phone niu = new Phone("13700015555", "小窗老牛");
        sun.user.money = ma.user.money = niu.user.money = 1000;
        HomeActivity home = home();
        VideoCallActivity call = answer(home, sun).get();
        // Billing fails outright here; in the next call it fails with an ApiException whose
        // message is null. The call closes either way.
        try (AutoCloseable off = failing("message/complete_process_voice")) {
            click(call.findViewById(R.id.voice_invite_hangup_ll));
            settle();
        }
        assertTrue(call.isFinishing());
        call = answer(home, ma).get();
        try (AutoCloseable off = answering("message/complete_process_voice", c -> {
            throw new ApiException(null);
        })) {
            click(call.findViewById(R.id.voice_invite_hangup_ll));
            settle();
        }
        assertTrue(call.isFinishing());

        ActivityController<VideoCallActivity> small = answer(home, niu);
        // Picture-in-picture has to be declared before the button will enter it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        click(small.get().findViewById(R.id.btnOpenPiP));
        // Pausing and stopping and then leaving picture-in-picture is closing the small window,
        // which finishes the screen.
        small.pause().stop();
        small.get().onPictureInPictureModeChanged(false, new Configuration());
        assertTrue(small.get().isFinishing());
        small.destroy();
        // After destroy the timer text is read, then 1.5 s of real time plus a looper idle pass,
        // more than one tick of the per-second display; the text must not change.
        String shown = text(small.get(), R.id.video_call_time);
        Thread.sleep(1500);
        idle();
        assertEquals(shown, text(small.get(), R.id.video_call_time));
    }

    private PlanMatchingActivity matchFromIndex(HomeActivity home, int button) {
        // The ids of the matching screen come from com.chat.quelian.R.
        click(page(home, IndexFragment.class).requireView().findViewById(button));
        PlanMatchingActivity matching = open(home, PlanMatchingActivity.class);
        click(matching.findViewById(com.chat.quelian.R.id.matching_load_sl));
        // The start button becomes unclickable once pressed, so matching cannot be started twice.
        assertFalse(matching.findViewById(com.chat.quelian.R.id.matching_load_sl).isClickable());
        // Three seconds take the screen to its match result; callers wait further for what
        // follows.
        wait(3);
        return matching;
    }

    /** C4 text: the index tab's 畅聊 button finds the most recently active user of the other sex, sends an opener and opens the chat. */
    @Test
    public void textMatchOpensChat() {
        // Given a server token, this user is the one the 畅聊 match finds.
        User fang = otherUser("13700008888", "匹配老方", 0);
        server.store().issueToken(fang);
        HomeActivity home = home();
        PlanMatchingActivity matching = matchFromIndex(home, R.id.iv_index_tribe_chat);
        assertEquals("匹配成功", ((TitleBar) matching.findViewById(R.id.title_bar)).getTitle().toString());
        // The shown match score is random but always from 80 to 99.
        int score = Integer.parseInt(text(matching, R.id.match_score));
        assertTrue(score >= 80 && score <= 99);
        // Five more seconds open the chat with the match, finish the matching screen and leave one
        // opener in the conversation.
        wait(5);
        Intent chat = nextStarted(matching);
        assertEquals(ChatMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(fang.easemobUsername, chat.getStringExtra("conversationId"));
        assertTrue(matching.isFinishing());
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(fang.easemobUsername).getAllMessages().size());
        assertTrue(server.store().matchesToday(me.id).contains(fang.id));
    }

    /** C4 voice: the match is invited to a call; C4 check: after today's 10 matches, 匹配失败 offers to leave. */
    @Test
    public void voiceMatchInvitesUntilDailyLimit() throws Exception {
        me.money = 100;
        Phone zhou = new Phone("13700009999", "匹配老周");
        HomeActivity home = home();
        PlanMatchingActivity matching = matchFromIndex(home, R.id.iv_index_tribe_voice);
        wait(5);
        // The voice match sends the matched peer a voice invite with action 0 addressed to its
        // easemob name.
        CallBean invite = zhou.last();
        assertEquals(0, invite.getAction());
        assertEquals(1, invite.getCallType());
        assertEquals(zhou.user.easemobUsername, invite.getInviteHxName());

        // Adds matches with the same peer until today's count reaches 10.
        while (server.store().matchesToday(me.id).size() < 10) {
            server.store().addMatch(me.id, zhou.user.id);
        }
        matching.finish();
        // The old screen is finished first; a new video match then fails at once with the toast
        // and the dialog offering to leave.
        matching = matchFromIndex(home, R.id.iv_index_tribe_video);
        assertEquals("匹配失败", latestToast());
        click(dialogWith("继续匹配").findViewById(R.id.tv_matching_tips_leave));
        assertTrue(matching.isFinishing());
    }

    /** C5: the planet shows users on its cloud and today's matches left; a tag opens the user's page; 语音匹配 starts matching. */
    @Test
    public void planetHub() {
        User wu = otherUser("13700010000", "星球老吴", 0);
        server.store().issueToken(wu);
        // One match today leaves 9 of the 10, as the label below shows.
        server.store().addMatch(me.id, wu.id);
        HomeActivity home = homeTab("交友");
        PlanetActivity planet = open(home, home.findViewById(R.id.tv_make_friend_planet), PlanetActivity.class);
        assertEquals("剩余9次", text(planet, R.id.matching_num));
        // The tag is the parent of the view that shows the name.
        click((View) withText(planet.findViewById(R.id.mTagCloudView), "星球老吴").getParent());
        Intent profile = nextStarted(planet);
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(String.valueOf(wu.id), profile.getStringExtra("user_id"));
        click(planet.findViewById(R.id.star_plan_voice_ll));
        // 语音匹配 starts matching with type voice.
        assertEquals("voice", nextStarted(planet).getStringExtra("type"));
    }

    /** C7: 视频申请 → 去上传 → my videos: a picked video is uploaded and listed, a long press deletes it; one over 20M is refused. */
    @Test
    public void uploadAndDeleteShowcaseVideo() throws Exception {
        HomeActivity home = homeTab("视频");
        click(videoPage(home).findViewById(R.id.video_girl_sq_iv));
        VideoGirlTipsActivity tips = open(home, VideoGirlTipsActivity.class);
        click(tips.findViewById(R.id.video_girl_tips_commit_st));
        UserVideoUpActivity mine = open(tips, UserVideoUpActivity.class);
        // A temp file of 2048 zero bytes, well under the 20M limit.
        File video = File.createTempFile("show", ".mp4");
        Files.write(video.toPath(), new byte[2048]);
        pick(mine, video);
        RecyclerView list = mine.findViewById(R.id.rv_video_up_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // The upload is stored as a video with security 1. Its path, without the uploads/ prefix,
        // names a server upload of the same 2048 bytes.
        Store.Photo stored = server.store().photosOf(me.id, "video", 1).get(0);
        assertEquals(1, stored.security);
        assertTrue(server.store().upload(stored.path.substring("uploads/".length())).size == 2048);

        // A long press asks for confirmation; confirming removes the video from the store and from
        // the adapter.
        assertTrue(row(list, 0).performLongClick());
        click(dialogWith("确定要删除这条视频吗？").findViewById(R.id.tv_message_confirm));
        settle();
        assertTrue(server.store().photosOf(me.id, "video", 1).isEmpty());
        assertTrue(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());

        try (RandomAccessFile big = new RandomAccessFile(video, "rw")) {
            // 21 MiB is over the limit, so the pick is refused with a toast and nothing is stored.
            big.setLength(21L * 1024 * 1024);
        }
        pick(mine, video);
        assertEquals("视频大小超过20M", latestToast());
        assertTrue(server.store().photosOf(me.id, "video", 1).isEmpty());
        video.delete();
    }

    /** 上传, then the video chosen in the system picker. */
    private static void pick(UserVideoUpActivity mine, File video) {
        clickText(root(mine), "上传");
        // The request 上传 starts is launched as VideoSelectActivity, which in turn starts the
        // system picker.
        Intent request = nextStarted(mine);
        VideoSelectActivity select = launch(VideoSelectActivity.class, request);
        // The picker's answer is the file's Uri. The select screen's result is then handed back to
        // the upload screen as the answer to its original request.
        shadowOf(select).receiveResult(nextStarted(select), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        shadowOf(mine).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        settle();
    }
}
