package com.chat.laty.other;

import com.chat.laty.BuildConfig;

/**
 * App 配置
 */
public final class AppConfig {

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
