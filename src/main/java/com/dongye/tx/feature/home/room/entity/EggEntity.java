/*
 * Holds one gift hit by a smash. id, name and image can only be read, while number also has a
 * setter, so the count can be changed after the object is filled.
 */
package com.dongye.tx.feature.home.room.entity;

/**
 * 砸蛋砸中的礼物；number 为本轮砸中的个数，在本地累计
 */
public class EggEntity {

    private int id;
    private int number;
    private String name;
    private String image;

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
