/*
 * Wraps one fixed title for the tab layout; both icon getters return 0, which is not a drawable
 * resource, so no icon is set.
 */
package com.chat.laty.other;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 只有文字的标签页
 */
public class TabBean implements CustomTabEntity {

    private final String title;

    public TabBean(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
