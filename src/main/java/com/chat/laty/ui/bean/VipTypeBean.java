/*
 * Parsed plan entry whose price and level arrive as strings, so parse them before comparing or
 * computing.
 */
package com.chat.laty.ui.bean;

/**
 * 会员套餐：名称、价格与开通后的会员等级
 */
public class VipTypeBean {

    private String name;
    private String price;
    private String level;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getLevel() {
        return level;
    }
}
