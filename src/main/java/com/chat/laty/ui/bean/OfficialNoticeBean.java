/*
 * Parses a page of official notices. Each entry in data holds only a title and a body text, with
 * no id or time.
 */
package com.chat.laty.ui.bean;

import java.util.List;

/**
 * 官方公告：message/official_notice 的一页
 */
public class OfficialNoticeBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
