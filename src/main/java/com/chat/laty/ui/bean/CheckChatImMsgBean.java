/*
 * Carries an int energy value and a content string returned by a chat message check.
 */
package com.chat.laty.ui.bean;

public class CheckChatImMsgBean {

    private int user_energy;
    private String content;

    public int getUser_energy() {
        return user_energy;
    }

    public void setUser_energy(int user_energy) {
        this.user_energy = user_energy;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
