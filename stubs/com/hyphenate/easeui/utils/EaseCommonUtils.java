// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls: messages stay on this device.
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * Small helpers around conversations.
 */
public final class EaseCommonUtils {

    /** Chat type numbers as the app passes them around (1 is a one-to-one chat). */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    private EaseCommonUtils() {
    }

    /** The chat type number of a conversation. */
    public static int getChatType(EMConversation conversation) {
        switch (conversation.getType()) {
            case GroupChat:
                return CHATTYPE_GROUP;
            case ChatRoom:
                return CHATTYPE_CHATROOM;
            default:
                return CHATTYPE_SINGLE;
        }
    }

    /** A message as one short line: a text message's text, a label for the other kinds. */
    public static String getMessageDigest(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            default:
                return "[礼物]";
        }
    }
}
