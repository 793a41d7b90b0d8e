// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate.chat;

/**
 * A user's public profile as the IM service keeps it.
 */
public class EMUserInfo {

    /**
     * Only these five fields are kept; the SDK's EMUserInfo also holds email, phone number, birth
     * date and ext.
     */
    private String userId;
    private String nickname;
    private String avatarUrl;
    private String signature;
    private int gender;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    EMUserInfo copy() {
        EMUserInfo info = new EMUserInfo();
        info.userId = userId;
        info.nickname = nickname;
        info.avatarUrl = avatarUrl;
        info.signature = signature;
        info.gender = gender;
        return info;
    }
}
