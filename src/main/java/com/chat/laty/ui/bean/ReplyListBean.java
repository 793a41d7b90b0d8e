/*
 * Parses a page of quick replies. Each DataDTO pairs its server id with the content text that
 * ReplyListAdapter displays.
 */
package com.chat.laty.ui.bean;

import java.util.List;

/**
 * 快捷回复语列表（分页）
 */
public class ReplyListBean {

    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    /**
     * 一条快捷回复语
     */
    public static class DataDTO {

        private int id;
        private String content;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }
}
