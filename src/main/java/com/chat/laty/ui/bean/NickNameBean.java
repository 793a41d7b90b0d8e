/*
 * Parsed reply carrying one server-generated nickname string.
 */
package com.chat.laty.ui.bean;

/**
 * 随机昵称
 */
public class NickNameBean {

    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
