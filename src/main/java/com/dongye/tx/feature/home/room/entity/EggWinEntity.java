/*
 * One class serves both as the page, whose data lists the records, and as each record, which
 * carries a name and a number.
 */
package com.dongye.tx.feature.home.room.entity;

import java.util.List;

/**
 * 我的砸蛋记录（分页），每条记录也是本类
 */
public class EggWinEntity {

    private List<EggWinEntity> data;
    private String name;
    private int number;

    public List<EggWinEntity> getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }
}
