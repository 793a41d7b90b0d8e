/*
 * Parsed reply reused by two requests, so any field absent from a given response stays null or
 * zero after Gson parsing.
 */
package com.chat.laty.ui.bean;

/**
 * 随机默认头像（send_header 提交给服务器，show_header 用于显示）；打招呼时只有 status
 */
public class RandomUserIconBean {

    private String send_header;
    private String show_header;
    private int status;

    public String getSend_header() {
        return send_header;
    }

    public String getShow_header() {
        return show_header;
    }

    public int getStatus() {
        return status;
    }
}
