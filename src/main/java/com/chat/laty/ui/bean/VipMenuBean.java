/*
 * Immutable value built locally rather than parsed. The constructor takes a drawable id, title and
 * description, which VipMenuAdapter reads back to fill each row.
 */
package com.chat.laty.ui.bean;

import androidx.annotation.DrawableRes;

/**
 * 会员特权菜单的一项：图标、标题、说明
 */
public class VipMenuBean {

    private final int icon;
    private final String title;
    private final String desc;

    public VipMenuBean(@DrawableRes int icon, String title, String desc) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
