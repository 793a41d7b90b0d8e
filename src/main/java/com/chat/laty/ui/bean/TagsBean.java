/*
 * Pairs a tag label with a mutable selected flag, both set at construction and changeable through
 * setters.
 */
package com.chat.laty.ui.bean;

public class TagsBean {
    private String tags;
    private boolean select;

    /**
     * The constructor requires both values up front. There is no no-argument constructor.
     */
    public TagsBean(String tags, boolean select) {
        this.tags = tags;
        this.select = select;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
