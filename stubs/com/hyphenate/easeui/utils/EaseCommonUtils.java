// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls: messages stay on this device.
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.Map;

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

    /** A message as one short line: a text's words, a gift's name and number, else a label. */
    public static String getMessageDigest(EMMessage message) {
        switch (message.getType()) {
            case TXT:
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            default:
                // Every type other than text, image or voice falls into this branch and is read as
                // a custom body with gift_name and gift_number params. The Easemob kit's digest
                // instead gives location, video and file messages labels of their own.
                Map<String, String> gift = ((EMCustomMessageBody) message.getBody()).getParams();
                return "[礼物]" + gift.get("gift_name") + " x" + gift.get("gift_number");
        }
    }
}
