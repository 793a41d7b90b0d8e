// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conversations of each user, kept in memory on this device. Sending stores the message in the
 * receiver's conversation and reports success; {@link #receiveMessages} is this device's
 * entry point for a peer's messages (there is no server to push them).
 */
public class EMChatManager {

    /** Conversations per logged-in user ("" when nobody is), in creation order. */
    private final Map<String, Map<String, EMConversation>> byOwner = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    /** Every message sent: the IM server's record, kept when a conversation on this device is deleted. */
    private final List<EMMessage> sent = new ArrayList<>();

    EMChatManager() {
    }

    /**
     * Sends a message: it goes into its conversation, its status becomes SUCCESS, then its
     * status callback and the listeners' onMessageSent are called. Without a logged-in user the
     * message is stored as FAIL and the callback gets {@link EMError#USER_NOT_LOGIN}.
     */
    public void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        EMCallBack callback = message.getMessageStatusCallback();
        String me = EMClient.getInstance().getCurrentUser();
        if (isEmpty(message.getFrom())) {
            message.setFrom(me);
        }
        message.setDirection(EMMessage.Direct.SEND);
        message.setUnread(false);
        if (isEmpty(message.getTo()) || message.getBody() == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(EMError.MESSAGE_INVALID, "Message has no receiver or no body");
            }
            return;
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        getConversation(message.conversationId(), typeOf(message), true).insertMessage(message);
        if (me == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(EMError.USER_NOT_LOGIN, "User is not logged in");
            }
            return;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        synchronized (this) {
            sent.add(message);
        }
        EMClient.getInstance().log("sent " + message);
        if (callback != null) {
            callback.onSuccess();
        }
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageSent(message);
        }
    }

    /** Delivers one peer's message to this device; see {@link #receiveMessages}. */
    public int receiveMessage(EMMessage message) {
        return receiveMessages(Collections.singletonList(message));
    }

    /**
     * Delivers peers' messages to this device, as the server would: each goes into its
     * conversation as unread, then every message listener gets onMessageReceived with them.
     * Nothing is delivered while nobody is logged in, nor messages from a user in the black
     * list, nor messages without sender or body.
     *
     * @return how many messages were delivered
     */
    public int receiveMessages(List<EMMessage> messages) {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null || messages == null) {
            return 0;
        }
        List<String> blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
        List<EMMessage> delivered = new ArrayList<>();
        for (EMMessage message : messages) {
            if (message == null || message.getBody() == null || isEmpty(message.getFrom())
                    || blackList.contains(message.getFrom())) {
                continue;
            }
            message.setDirection(EMMessage.Direct.RECEIVE);
            if (isEmpty(message.getTo())) {
                message.setTo(me);
            }
            message.setStatus(EMMessage.Status.SUCCESS);
            message.setUnread(true);
            if (getConversation(message.conversationId(), typeOf(message), true).insertMessage(message)) {
                delivered.add(message);
            }
        }
        if (delivered.isEmpty()) {
            return 0;
        }
        EMClient.getInstance().log("received " + delivered);
        List<EMMessage> view = Collections.unmodifiableList(delivered);
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageReceived(view);
        }
        return delivered.size();
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** The chat with this peer, or null if there is none yet. */
    public EMConversation getConversation(String id) {
        return getConversation(id, EMConversation.EMConversationType.Chat, false);
    }

    /** The conversation with this id; made (empty) if absent and createIfNotExists. */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        if (id == null) {
            return null;
        }
        Map<String, EMConversation> conversations = conversations();
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** The current user's conversations by id (a copy). */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations());
    }

    /** @return true if there was such a conversation */
    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        EMConversation conversation = conversations().remove(id);
        if (conversation != null && deleteMessages) {
            conversation.clearAllMessages();
        }
        return conversation != null;
    }

    /** How many messages of this type the logged-in user has sent in this conversation since the time (ms). */
    public synchronized int sentSince(String conversationId, EMMessage.Type type, long since) {
        int count = 0;
        for (EMMessage message : sent) {
            if (message.getFrom().equals(EMClient.getInstance().getCurrentUser()) && message.conversationId().equals(conversationId)
                    && message.getType() == type && message.getMsgTime() >= since) {
                count++;
            }
        }
        return count;
    }

    /** The message with this id in any conversation, or null. */
    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations().values()) {
            EMMessage message = conversation.getMessage(msgId, false);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    private Map<String, EMConversation> conversations() {
        String owner = EMClient.getInstance().owner();
        Map<String, EMConversation> conversations = byOwner.get(owner);
        if (conversations == null) {
            conversations = new LinkedHashMap<>();
            byOwner.put(owner, conversations);
        }
        return conversations;
    }

    private static EMConversation.EMConversationType typeOf(EMMessage message) {
        switch (message.getChatType()) {
            case GroupChat:
                return EMConversation.EMConversationType.GroupChat;
            case ChatRoom:
                return EMConversation.EMConversationType.ChatRoom;
            default:
                return EMConversation.EMConversationType.Chat;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
