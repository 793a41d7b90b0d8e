// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls.
package com.hyphenate.easeui.modules.chat;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.chat.laty.easeutil.EaseMessageUtil;
import com.chat.laty.hayne.VoiceUtils;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.MeResquest;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.activity.ImageSelectActivity;
import com.chat.laty.ui.bean.SendMessageBean;
import com.hjq.base.BaseActivity;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.constants.IMConstants;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * The chat with one conversation, from the arguments "conversationId" and "chatType" (an
 * {@link EaseCommonUtils} CHATTYPE_ number): its messages above an input menu. Typed text,
 * pictures chosen with {@link #selectPicFromLocal()} and recorded voice go out through the app's
 * EaseMessageUtil; the list follows sent and received messages. Subclasses extend
 * {@link #initData()} and the hooks.
 */
public class EaseChatFragment extends Fragment {

    protected String conversationId;
    protected int chatType;
    protected EaseChatLayout chatLayout;
    private File voiceFile;
    private long voiceStart;
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            refresh();
        }

        @Override
        public void onMessageSent(EMMessage message) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        conversationId = args.getString("conversationId");
        chatType = args.getInt("chatType", EaseCommonUtils.CHATTYPE_SINGLE);
        chatLayout = new EaseChatLayout(this);
        return chatLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /** Shows the conversation (marking it read) and starts following new messages. */
    public void initData() {
        chatLayout.getChatMessageListLayout().refreshToLatest();
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onDestroyView() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroyView();
    }

    /** Hook: a message's avatar was tapped. The base does nothing. */
    public void onUserAvatarClick(String username) {
    }

    /** Hook: an item the app registered in the extend menu was tapped. The base does nothing. */
    public void onChatExtendMenuItemClick(View view, int itemId) {
    }

    /** Opens the app's picture picker; the picture chosen is sent. */
    protected void selectPicFromLocal() {
        ImageSelectActivity.start((BaseActivity) requireActivity(), data ->
                EaseMessageUtil.sendImageMessage(requireContext(), Uri.fromFile(new File(data.get(0))), conversationId));
    }

    /**
     * Sends a text. The first {@link IMConstants#IM_MESS_LIMIT_NUM} texts sent today in this
     * conversation (as the IM server counts them: clearing the conversation keeps the count) are
     * free; after them each goes through the server's message/consume_news
     * (which charges for it and returns the content to send). A balance failure posts
     * "send_msg_error" on LiveEventBus (the app shows its recharge tips), others are toasted.
     */
    void sendTextMessage(String content) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // sentSince belongs to this stub's chat manager; the SDK's EMChatManager has no such
        // count.
        int sentToday = EMClient.getInstance().chatManager().sentSince(conversationId, EMMessage.Type.TXT, today.getTimeInMillis());
        if (sentToday < IMConstants.IM_MESS_LIMIT_NUM) {
            EaseMessageUtil.sendHxTextMsg(content, conversationId);
            return;
        }
        EasyHttp.post(this)
                .api(new MeResquest.ChatImMsgApi().setFromUserId(SpConfigUtils.getUserId())
                        .setToUserId(conversationId).setContent(content))
                .request(new OnHttpListener<HttpData<SendMessageBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<SendMessageBean> result) {
                        EaseMessageUtil.sendHxTextMsg(result.getData().getContent(), conversationId);
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        if (String.valueOf(throwable.getMessage()).contains("余额")) {
                            LiveEventBus.get("send_msg_error").post("");
                        } else {
                            ToastUtils.show(throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Voice button: the first tap starts recording (without the microphone permission it posts
     * "msg_permission" instead, for the app to ask), the next one stops and sends the recording.
     */
    void onVoiceClick(TextView button) {
        if (voiceFile == null) {
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                LiveEventBus.get("msg_permission").post("");
                return;
            }
            File file = new File(requireContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
            if (VoiceUtils.startRecording(file.getPath())) {
                voiceFile = file;
                voiceStart = SystemClock.elapsedRealtime();
                button.setText("发送语音");
            }
            return;
        }
        VoiceUtils.cancelRecord();
        int seconds = (int) Math.max(1, (SystemClock.elapsedRealtime() - voiceStart) / 1000);
        EaseMessageUtil.sendVoiceMessage(Uri.fromFile(voiceFile), seconds, conversationId);
        voiceFile = null;
        button.setText("语音");
    }

    private void refresh() {
        chatLayout.post(() -> chatLayout.getChatMessageListLayout().refreshToLatest());
    }

    /** The fragment's view: the message list above the input menu. */
    public static class EaseChatLayout extends LinearLayout {

        private final EaseChatMessageListLayout messageListLayout;
        private final EaseChatInputMenu inputMenu;

        EaseChatLayout(EaseChatFragment host) {
            super(host.requireContext());
            setOrientation(VERTICAL);
            messageListLayout = new EaseChatMessageListLayout(host);
            inputMenu = new EaseChatInputMenu(host);
            addView(messageListLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            addView(inputMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        public EaseChatMessageListLayout getChatMessageListLayout() {
            return messageListLayout;
        }

        public EaseChatInputMenu getChatInputMenu() {
            return inputMenu;
        }
    }
}
