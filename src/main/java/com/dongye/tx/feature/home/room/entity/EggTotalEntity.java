/*
 * Uses one class both for a page of records and for each record in it: data lists the records, and
 * each record carries nickname, name and number.
 */
package com.dongye.tx.feature.home.room.entity;

import java.util.List;

/**
 * 全站砸蛋记录（分页），每条记录也是本类
 */
public class EggTotalEntity {

    private List<EggTotalEntity> data;
    private String nickname;
    private String name;
    private int number;

    public List<EggTotalEntity> getData() {
        return data;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }
}
