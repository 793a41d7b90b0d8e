/*
 * Parsed tier whose score is a string, displayed with a points suffix.
 */
package com.chat.laty.ui.bean;

/**
 * 提现金额预设档（积分）
 */
public class WithDrawListBean {

    private String score;

    public String getScore() {
        return score;
    }
}
