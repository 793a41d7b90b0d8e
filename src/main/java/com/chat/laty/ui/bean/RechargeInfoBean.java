/*
 * Parses one page of recharge history as a list in data.
 */
package com.chat.laty.ui.bean;

import java.util.List;

/**
 * 充值记录（分页）
 */
public class RechargeInfoBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一条充值记录：金额、钻石数、时间（秒）
     */
    public static class DataBean {

        private String money;
        private String diamonds;
        private long createtime;

        public String getMoney() {
            return money;
        }

        public String getDiamonds() {
            return diamonds;
        }

        /**
         * createtime is in seconds, so multiply it by 1000 before passing it to millisecond APIs;
         * for example, 60 becomes 60000.
         */
        public long getCreatetime() {
            return createtime;
        }
    }
}
