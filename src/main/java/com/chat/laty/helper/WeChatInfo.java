/*
 * Holds a user's sex and an error code; sex can only be read and errCode can only be set.
 */
package com.chat.laty.helper;

/**
 * 微信用户信息
 */
public class WeChatInfo {

    /** 性别：1 男，2 女 */
    private int sex;
    private int errCode;

    public int getSex() {
        return sex;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
