/*
 * Integer codes for custom message kinds. 0 matches CustomMsgBean's default msgType, so an unset
 * type reads as unknown.
 */
package com.chat.laty.ui.bean;

public class MessageType {

    public static final int MESSAGE_TYPE_UNKONOW = 0;

    public static final int MESSAGE_EMOJI = 1;

    public static final int MESSAGE_GIFT = 2;

    public static final int MESSAGE_FRIEND_APPLICATION = 3;
    public static final int MESSAGE_FRIEND_CP_GIFT = 4;

}
