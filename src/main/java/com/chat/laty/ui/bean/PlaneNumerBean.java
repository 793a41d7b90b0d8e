/*
 * Parsed reply whose num field holds the remaining match count.
 */
package com.chat.laty.ui.bean;

/**
 * 星球匹配今日剩余次数
 */
public class PlaneNumerBean {

    private int num;

    public int getNum() {
        return num;
    }
}
