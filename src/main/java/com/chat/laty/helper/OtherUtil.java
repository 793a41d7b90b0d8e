/*
 * Unrelated static helpers: an identity user-id mapping, an opening-date check, a
 * single-permission check and request, a scale-in animation, and a seconds-to-clock formatter.
 */
package com.chat.laty.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.animation.ScaleAnimation;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Locale;

/**
 * 零散工具
 */
public final class OtherUtil {

    /** 这一天之后才开放定位与隐私设置等功能 */
    private static final int[] OPEN_DATE = {2024, Calendar.JANUARY, 1};

    private OtherUtil() {}

    /**
     * 环信用户名换成用户 id：环信用户名就是用户 id
     */
    public static String getUserId(String easemobName) {
        // The input is returned unchanged.
        return easemobName;
    }

    /**
     * 当前是否已过开放日期
     */
    public static boolean afterTime() {
        Calendar open = Calendar.getInstance();
        // Calendar months are 0-based, which is why the stored month is a Calendar constant.
        // Milliseconds are not reset and keep the current instant's value.
        open.set(OPEN_DATE[0], OPEN_DATE[1], OPEN_DATE[2], 0, 0, 0);
        // after is strict, so the exact opening instant still returns false.
        return Calendar.getInstance().after(open);
    }

    /**
     * 是否缺少这个权限
     */
    public static boolean lacksSinglePermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static void requestSinglePermissions(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * 从中心放大出现
     */
    public static void startCenter(View view) {
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    /**
     * 秒数转成 时:分:秒，不足一小时为 分:秒
     */
    public static String generateTime(int seconds) {
        // For example, 3725 seconds is 1 hour, 2 minutes and 5 seconds and prints as 01:02:05,
        // while 125 seconds prints as 02:05. Hours are not capped, so 360000 seconds prints as
        // 100:00:00.
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int second = seconds % 60;
        return hours > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, second)
                : String.format(Locale.CHINA, "%02d:%02d", minutes, second);
    }
}
