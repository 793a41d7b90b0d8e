/*
 * Holds a single diamonds amount as a string, which must be parsed before use as a number.
 */
package com.chat.laty.ui.bean;

public class FeeListBean {

    private String diamonds;

    public String getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(String diamonds) {
        this.diamonds = diamonds;
    }
}
