/*
 * One cell of the sign-in calendar grid. The constructor keeps only year, month and day and drops
 * the lunar and festival arguments. The sign flag starts false until setSign marks the day.
 */
package com.chat.laty.helper;

/**
 * 签到日历的一格：年月日与是否已签到，月初空白格各项为 "-1"（农历、节日不显示，不保存）
 */
public class CalendarDateBean {

    private final String year;
    private final String month;
    private final String day;
    private boolean sign;

    public CalendarDateBean(String year, String month, String day, String lunar, String festival) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }
}
