/*
 * Parses a gift list response whose data array holds gifts with an id, name, price, image URLs and
 * a select flag.
 */
package com.chat.laty.ui.bean;

import java.util.List;

/**
 * 礼物列表（商店、VIP 礼物与背包共用）
 */
public class ChatGiftListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;
        /** 价格（钻石） */
        private String price;
        /** 动画（svga）或大图地址 */
        private String image;
        /** 缩略图地址 */
        private String thumbimage;
        /** 1 为当前选中 */
        private int select;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getImage() {
            return image;
        }

        public String getThumbimage() {
            return thumbimage;
        }

        public int getSelect() {
            return select;
        }

        public void setSelect(int select) {
            // select is the only mutable field, so the client can mark the picked gift in place
            // without parsing the list again.
            this.select = select;
        }
    }
}
