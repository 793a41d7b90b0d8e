// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls.
package com.hyphenate.easeui.modules.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.constants.IMConstants;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

/**
 * The chat with one conversation, from the arguments "conversationId" and "chatType" (an
 * {@link EaseCommonUtils} CHATTYPE_ number): its messages above an input menu. Typed text and
 * pictures chosen with {@link #selectPicFromLocal()} are sent through the chat manager; the list
 * follows sent and received messages. Subclasses extend {@link #initData()} and the hooks.
 */
public class EaseChatFragment extends Fragment {

    private static final int REQUEST_CODE_LOCAL = 3;

    protected String conversationId;
    protected int chatType;
    protected EaseChatLayout chatLayout;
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

    /** Opens the system picker for a picture; the one chosen is sent. */
    protected void selectPicFromLocal() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCAL && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            send(EMMessage.createImageSendMessage(data.getData(), false, conversationId));
        }
    }

    /**
     * Sends a text, unless the current user has already sent {@link IMConstants#IM_MESS_LIMIT_NUM}
     * texts in this conversation today: then nothing is sent and "send_msg_error" is posted on
     * LiveEventBus (the app shows its recharge tips).
     *
     * @return true if it was sent
     */
    boolean sendTextMessage(String content) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        int sentToday = 0;
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                if (message.direct() == EMMessage.Direct.SEND && message.getType() == EMMessage.Type.TXT
                        && DateUtils.isToday(message.getMsgTime())) {
                    sentToday++;
                }
            }
        }
        if (sentToday >= IMConstants.IM_MESS_LIMIT_NUM) {
            LiveEventBus.get("send_msg_error").post("");
            return false;
        }
        send(EMMessage.createTextSendMessage(content, conversationId));
        return true;
    }

    private void send(EMMessage message) {
        message.setChatType(chatType == EaseCommonUtils.CHATTYPE_GROUP ? EMMessage.ChatType.GroupChat
                : chatType == EaseCommonUtils.CHATTYPE_CHATROOM ? EMMessage.ChatType.ChatRoom : EMMessage.ChatType.Chat);
        EMClient.getInstance().chatManager().sendMessage(message);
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
