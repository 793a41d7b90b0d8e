/*
 * Wraps one page of the blacklist as a list in data. Each entry carries the blocked user's id,
 * nickname and avatar URL.
 */
package com.chat.laty.ui.bean;

import java.util.List;

/**
 * 黑名单（分页）
 */
public class BlackUserBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 被拉黑的用户；friend_id 也是其环信用户名
     */
    public static class DataBean {

        private int friend_id;
        private String nickname;
        private String avatar;

        public int getFriend_id() {
            return friend_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
