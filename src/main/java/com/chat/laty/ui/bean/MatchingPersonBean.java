/*
 * Parsed match result: the matched user's numeric id, avatar URL and easemob_username, under the
 * server's own field names.
 */
package com.chat.laty.ui.bean;

/**
 * 匹配到的用户
 */
public class MatchingPersonBean {

    private int id;
    private String avatar;
    private String easemob_username;

    public int getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEasemob_username() {
        return easemob_username;
    }
}
