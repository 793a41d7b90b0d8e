/*
 * Supplies the request host by reading the saved address from shared preferences on every call. A
 * new value written under FILE and KEY_URL therefore applies to the next request without a
 * restart.
 */
package com.chat.laty.http.server;

import com.blankj.utilcode.util.SPUtils;
import com.chat.laty.BuildConfig;
import com.hjq.http.config.IRequestServer;

/**
 * 正式环境：服务器地址取自设置（SP 文件 {@link #FILE} 的 {@link #KEY_URL}），默认 BuildConfig.SERVER_URL
 */
public class ReleaseServer implements IRequestServer {

    public static final String FILE = "server";
    public static final String KEY_URL = "url";

    @Override
    public String getHost() {
        return SPUtils.getInstance(FILE).getString(KEY_URL, BuildConfig.SERVER_URL);
    }
}
