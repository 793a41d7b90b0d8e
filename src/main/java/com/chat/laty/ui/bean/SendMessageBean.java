/*
 * Parsed reply holding the content string the server returns.
 */
package com.chat.laty.ui.bean;

/**
 * 发消息前服务器返回的消息内容
 */
public class SendMessageBean {

    private String content;

    public String getContent() {
        return content;
    }
}
