package com.chat.laty.helper;

/**
 * 签到日历的一格：年月日、农历、节日，月初空白格各项为 "-1"
 */
public class CalendarDateBean {

    private final String year;
    private final String month;
    private final String day;
    private final String lunar;
    private final String festival;
    private boolean sign;

    public CalendarDateBean(String year, String month, String day, String lunar, String festival) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.lunar = lunar;
        this.festival = festival;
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

    public String getLunar() {
        return lunar;
    }

    public String getFestival() {
        return festival;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }
}
