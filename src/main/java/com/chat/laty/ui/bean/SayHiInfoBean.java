/*
 * Parses a page of greeting texts plus per_page, the page size. per_page arrives as a string and
 * needs parsing before numeric use.
 */
package com.chat.laty.ui.bean;

import java.util.List;

/**
 * 打招呼语（分页）
 */
public class SayHiInfoBean {

    private String per_page;
    private List<DataDTO> data;

    public String getPer_page() {
        return per_page;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
