/*
 * Parsed reply with price kept as a string, not a number.
 */
package com.chat.laty.ui.bean;

/**
 * 用户设置的收费价格（钻石）
 */
public class UserFeeBean {

    private String price;

    public String getPrice() {
        return price;
    }
}
