/*
 * Reads the current display width in pixels from the context's resources, so the value follows the
 * current orientation.
 */
package com.chat.laty.other;

import android.content.Context;

/**
 * 设备信息
 */
public final class DevicesUtil {

    private DevicesUtil() {
    }

    /** 屏幕宽度（像素） */
    public static int getScreenW(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
