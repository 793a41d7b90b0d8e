/*
 * Holds a sign-in summary (length, extra total, lianxu count) and a list of per-day DataDTO
 * entries, each with a time string and reward amounts. All counters are boxed Integer, so each can
 * be null until set and unboxing a missing value throws NullPointerException.
 */
package com.chat.laty.ui.bean;

import java.util.List;

public class SignListBean {

    /**
     * Boxed types keep "absent" apart from 0. Compare them with null checks before using them as
     * int.
     */
    private Integer length;
    private Integer extra_total;
    private Integer lianxu;
    /**
     * The list of day entries is null until setData is called. Callers should check it before
     * iterating.
     */
    private List<DataDTO> data;

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getExtra_total() {
        return extra_total;
    }

    public void setExtra_total(Integer extra_total) {
        this.extra_total = extra_total;
    }

    public Integer getLianxu() {
        return lianxu;
    }

    public void setLianxu(Integer lianxu) {
        this.lianxu = lianxu;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * One day's sign record. The reward and extra reward are boxed Integer and may be null.
     */
    public static class DataDTO {

        /**
         * The time is kept as a string, not a parsed date, so comparing days requires parsing it.
         */
        private String sign_time;
        private Integer sign_reward;
        private Integer sign_extra_reward;

        public String getSign_time() {
            return sign_time;
        }

        public void setSign_time(String sign_time) {
            this.sign_time = sign_time;
        }

        public Integer getSign_reward() {
            return sign_reward;
        }

        public void setSign_reward(Integer sign_reward) {
            this.sign_reward = sign_reward;
        }

        public Integer getSign_extra_reward() {
            return sign_extra_reward;
        }

        public void setSign_extra_reward(Integer sign_extra_reward) {
            this.sign_extra_reward = sign_extra_reward;
        }
    }
}
