/*
 * Gives static access to values the build sets per variant: whether this is a debug build and the
 * distribution channel. It also holds the support chat account.
 */
package com.chat.laty.other;

import com.chat.laty.BuildConfig;

/**
 * App 配置
 */
public final class AppConfig {

    /** 客服的环信账号 */
    public static final String HX_KEFU_NAME = "10000";

    /**
     * 当前是否为调试模式
     */
    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    /**
     * 获取当前渠道
     */
    public static String getChannel() {
        return BuildConfig.CHANNEL;
    }
}
