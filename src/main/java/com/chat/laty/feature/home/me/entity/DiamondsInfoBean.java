/*
 * Holds one page of points history parsed from a response. It exposes getters only, and
 * DiamondsInfoAdapter binds each DataBean.
 */
package com.chat.laty.feature.home.me.entity;

import java.util.List;

/**
 * 积分明细（分页）
 */
public class DiamondsInfoBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一条积分明细：说明、积分数、时间（秒）
     */
    public static class DataBean {

        private String memo;
        /**
         * Kept as text and displayed unchanged, so any sign or formatting in the response reaches
         * the row as is.
         */
        private String score;
        private long createtime;

        public String getMemo() {
            return memo;
        }

        public String getScore() {
            return score;
        }

        public long getCreatetime() {
            return createtime;
        }
    }
}
