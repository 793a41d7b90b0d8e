/*
 * Carries the single account value returned when joining a call channel.
 */
package com.chat.laty.ui.bean;

/**
 * 加入通话频道的凭证
 */
public class JoinRoomBean {

    /** 声网 RTC token */
    private String account;

    public String getAccount() {
        return account;
    }
}
