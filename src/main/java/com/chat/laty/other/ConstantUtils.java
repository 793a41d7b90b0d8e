/*
 * Holds shared constants and small stateless conversions for age, star sign, dates, pixel sizes
 * and display text; nothing is kept between calls.
 */
package com.chat.laty.other;

import android.content.Context;

import com.chat.laty.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常量与常用换算
 */
public final class ConstantUtils {

    /** 微信开放平台 AppID */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Has thirteen entries with 摩羯座 at both ends, so getAstro can step one past the month's index
     * in December.
     */
    private static final String[] ASTROS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** 每月中换星座的日子，从一月起 */
    private static final int[] ASTRO_EDGE_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private ConstantUtils() {}

    /**
     * 按生日算周岁
     */
    public static String BirthdayToAge(Calendar birthday) {
        // The age is the year difference, less one while today's day of year is still before the
        // birthday's. For example, a 24-year gap with the birthday still ahead gives 23, and a
        // future birthday is clamped to "0".
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birthday.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return String.valueOf(Math.max(age, 0));
    }

    /**
     * 按月（1 - 12）和日得出星座
     */
    public static String getAstro(int month, int day) {
        // month must be 1 to 12. Days before the edge keep that month's sign and later days take
        // the next one. Month 1 day 19 gives 摩羯座, day 20 gives 水瓶座, and month 12 day 22 reaches
        // ASTROS[12], which is 摩羯座 again.
        return day < ASTRO_EDGE_DAYS[month - 1] ? ASTROS[month - 1] : ASTROS[month];
    }

    /**
     * 毫秒时间转成 年-月-日 文字
     */
    public static String getDateToString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel: 10.2 dp at
        // density 3 is 30.6 + 0.5, so 31 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 财富等级徽章
     */
    public static int getWealth(int level) {
        return R.drawable.level_wealth;
    }

    /**
     * 魅力等级徽章
     */
    public static int getCharm(int level) {
        return R.drawable.level_charm;
    }

    /**
     * 截到分隔符之前（再加 end 个字符），没有分隔符时原样返回，如 "1314.50" → "1314"
     */
    public static String subStringIndex(String text, int start, int end, String mark) {
        // A null text gives -1 and comes back as null. end is added to the mark's index: with mark
        // "." on "1314.50", end 2 gives "1314.5" and end 3 gives the whole string.
        int index = text == null ? -1 : text.indexOf(mark);
        return index < 0 ? text : text.substring(start, index + end);
    }

    /**
     * 名字过长时截断显示
     */
    public static String getContent(String text) {
        if (text == null) {
            return "";
        }
        // Length counts chars, so a seven-char name shows its first six plus "…".
        return text.length() > 6 ? text.substring(0, 6) + "…" : text;
    }

    /**
     * 热度数字：过万显示为 "1.2w"
     */
    public static String toNumber(int number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        // Divides by 10000 and rounds to one decimal: 12345 gives "1.2w" and 99999 gives "10.0w".
        // Negative numbers stay as plain digits.
        return String.format(Locale.CHINA, "%.1fw", number / 10000f);
    }
}
