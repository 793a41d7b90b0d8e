/*
 * Holds one call signal and has no logic of its own. The sender fills the fields and sets action,
 * and the receiver reads action to learn what happened to the call. Serializable lets it travel in
 * an Intent.
 */
package com.chat.laty.call;

import java.io.Serializable;

/**
 * 音视频通话信令：经 RTM 以 JSON 收发，也作为 "callBean" 放进 Intent
 */
public class CallBean implements Serializable {

    /** 1 语音，2 视频 */
    private int callType;
    /** 频道名：发起方的 unique id */
    private String channelName;
    /** 发起方环信名 */
    private String hxName;
    /** 被邀请方环信名 */
    private String inviteHxName;
    /** 发起方昵称 */
    private String userName;
    /** 发起方头像 */
    private String userIcon;
    /** 1 发起方，2 接收方 */
    private int callUserType;
    /** 0 邀请，1 接听，2 拒绝，3 取消，4 挂断，5 超时，6 忙碌，7 确定收费，8 余额不足 */
    private int action;

    /**
     * There is no range check, so callType keeps any int, and one never set stays 0, which is
     * neither voice nor video.
     */
    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getHxName() {
        return hxName;
    }

    public void setHxName(String hxName) {
        this.hxName = hxName;
    }

    public String getInviteHxName() {
        return inviteHxName;
    }

    public void setInviteHxName(String inviteHxName) {
        this.inviteHxName = inviteHxName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int getCallUserType() {
        return callUserType;
    }

    public void setCallUserType(int callUserType) {
        this.callUserType = callUserType;
    }

    /**
     * An action never set reads as 0, the invite code, so a reply bean must set action explicitly
     * to mean anything else.
     */
    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
