/*
 * Date arithmetic for a month-view sign-in calendar. Callers pass 1-based months, which are turned
 * into GregorianCalendar's 0-based months. The lunar methods share lunarOf to map a Gregorian day
 * onto ICU's ChineseCalendar, and the formatDate methods pull numeric fields out of a date string.
 */
package com.chat.laty.helper;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 签到日历：月份天数、月初星期、农历与节日、签到日期拆分
 */
public final class CalendarUtil {

    private static final String[] LUNAR_MONTHS = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] LUNAR_DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] LUNAR_DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private CalendarUtil() {
    }

    /** 某月 1 号是星期几（周日为 0），即月初前的空白格数 */
    public static int getMonthOneDayWeek(int year, int month) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the 0 to 6
        // blank cells before day 1.
        return new GregorianCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** 某月的天数 */
    public static int getMonthLastDay(int year, int month) {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 公历日期的农历写法：初一显示月份，其余显示日子 */
    public static String solarToLunar(int year, int month, int day) {
        ChineseCalendar lunar = lunarOf(year, month, day);
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        if (lunarDay == 1) {
            // ChineseCalendar.MONTH is 0-based, so index 0 is the first lunar month.
            String name = LUNAR_MONTHS[lunar.get(ChineseCalendar.MONTH)];
            return lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" + name : name;
        }
        if (lunarDay == 10) {
            return "初十";
        }
        if (lunarDay == 20) {
            return "二十";
        }
        if (lunarDay == 30) {
            return "三十";
        }
        // The prefix comes from lunarDay / 10 and the unit from (lunarDay - 1) % 10, so day 15
        // gives 十五 and day 21 gives 廿一. Days 10, 20 and 30 are handled above because this formula
        // would turn 10 into 十十.
        return LUNAR_DAY_TENS[lunarDay / 10] + LUNAR_DAY_UNITS[(lunarDay - 1) % 10];
    }

    /** 当天的节日，没有时为空串 */
    public static String solarToFestival(int year, int month, int day) {
        // Month and day fold into one number, so the 25th of month 12 becomes 1225. A solar
        // festival wins over any lunar one on the same day.
        switch (month * 100 + day) {
            case 101: return "元旦";
            case 214: return "情人节";
            case 308: return "妇女节";
            case 501: return "劳动节";
            case 601: return "儿童节";
            case 1001: return "国庆节";
            case 1225: return "圣诞节";
            default: break;
        }
        ChineseCalendar lunar = lunarOf(year, month, day);
        // Days in a leap lunar month never get a lunar festival, so a repeated month number
        // doesn't show the festival twice.
        if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
            return "";
        }
        switch ((lunar.get(ChineseCalendar.MONTH) + 1) * 100 + lunar.get(ChineseCalendar.DAY_OF_MONTH)) {
            case 101: return "春节";
            case 115: return "元宵节";
            case 505: return "端午节";
            case 707: return "七夕";
            case 815: return "中秋节";
            case 909: return "重阳节";
            case 1208: return "腊八节";
            default: return "";
        }
    }

    /** "yyyy-MM-dd…" 中的年 */
    public static String formatDateYear(String date) {
        return part(date, 0);
    }

    /** "yyyy-MM-dd…" 中的月，不补零 */
    public static String formatDateMonth(String date) {
        return part(date, 1);
    }

    /** "yyyy-MM-dd…" 中的日，不补零 */
    public static String formatDateDay(String date) {
        return part(date, 2);
    }

    private static String part(String date, int index) {
        // Splits on dash, space and colon, so a date-time string yields year, month and day, then
        // the time fields. parseInt drops leading zeros, turning 05 into 5, and a non-numeric or
        // missing field throws.
        String[] parts = date.trim().split("[- :]");
        return String.valueOf(Integer.parseInt(parts[index]));
    }

    private static ChineseCalendar lunarOf(int year, int month, int day) {
        ChineseCalendar lunar = new ChineseCalendar();
        // The instant is 12:00 of that day in the default time zone, which keeps it clear of the
        // midnight boundary.
        lunar.setTimeInMillis(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
        return lunar;
    }
}
