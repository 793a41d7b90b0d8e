/*
 * Flat carrier for custom chat message payloads: friend application, emoji, gift and room fields,
 * and sender/other-user info. The class does not tie any field to msgType. Every setter is
 * independent, and changing msgType clears nothing, so readers should check msgType before
 * trusting a group of fields.
 */
package com.chat.laty.ui.bean;

public class CustomMsgBean {

    /**
     * Starts at 0, which equals MessageType.MESSAGE_TYPE_UNKONOW. A message whose type is never
     * set therefore reads as unknown.
     */
    private int msgType = 0;
    /**
     * The timestamp is kept as an opaque string, so ordering by time requires parsing it.
     */
    private String addTime;
    /**
     * An int that defaults to 0 when not set.
     */
    private int friendApplicationType;
    private String otherUserIcon;
    private String otherUserId;
    private String otherUserName;
    private String remark;
    /**
     * The emoji name and image URL go together. The gift URL, SVGA URL, name and count form
     * another group.
     */
    private String emojiName;
    private String emojiImageUrl;
    private String svgaGiftUrl;
    /**
     * The room id, title and background describe a room reference carried inside a message.
     */
    private String roomId;
    private String roomTitle;
    private String roomBackGround;
    private String giftUrl;
    private String giftName;
    /**
     * The gift count is text, not a number, so it must be parsed before any arithmetic.
     */
    private String giftNumber;
    /**
     * An int flag defaulting to 0. It is separate from msgType, which has its own constant
     * MESSAGE_FRIEND_CP_GIFT.
     */
    private int cpGift = 0;
    private String sendUserIcon;

    public String getSendUserIcon() {
        return sendUserIcon;
    }

    public void setSendUserIcon(String sendUserIcon) {
        this.sendUserIcon = sendUserIcon;
    }

    public int getCpGift() {
        return cpGift;
    }

    public void setCpGift(int cpGift) {
        this.cpGift = cpGift;
    }

    public String getOtherUserIcon() {
        return otherUserIcon;
    }

    public void setOtherUserIcon(String otherUserIcon) {
        this.otherUserIcon = otherUserIcon;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getFriendApplicationType() {
        return friendApplicationType;
    }

    public void setFriendApplicationType(int friendApplicationType) {
        this.friendApplicationType = friendApplicationType;
    }

    public String getGiftNumber() {
        return giftNumber;
    }

    public void setGiftNumber(String giftNumber) {
        this.giftNumber = giftNumber;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getSvgaGiftUrl() {
        return svgaGiftUrl;
    }

    public void setSvgaGiftUrl(String svgaGiftUrl) {
        this.svgaGiftUrl = svgaGiftUrl;
    }

    public String getEmojiImageUrl() {
        return emojiImageUrl;
    }

    public void setEmojiImageUrl(String emojiImageUrl) {
        this.emojiImageUrl = emojiImageUrl;
    }

    public String getEmojiName() {
        return emojiName;
    }

    public void setEmojiName(String emojiName) {
        this.emojiName = emojiName;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getRoomBackGround() {
        return roomBackGround;
    }

    public void setRoomBackGround(String roomBackGround) {
        this.roomBackGround = roomBackGround;
    }

    public String getOtherUserId() {
        return otherUserId;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public void setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
    }
}
