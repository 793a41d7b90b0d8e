// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls: messages stay on this device.
package com.hyphenate.easeui.domain;

/**
 * A user as the kit shows them: IM user name, nickname, avatar, and when the profile was last
 * saved locally.
 */
public class EaseUser {

    /**
     * This class has fewer fields than the kit's EaseUser, which also keeps an initial letter and
     * further profile fields.
     */
    private String username;
    private String nickname;
    private String avatar;
    private long lastModifyTimestamp;

    public EaseUser() {
    }

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** Milliseconds; 0 if never saved. */
    public long getLastModifyTimestamp() {
        return lastModifyTimestamp;
    }

    public void setLastModifyTimestamp(long lastModifyTimestamp) {
        this.lastModifyTimestamp = lastModifyTimestamp;
    }
}
