/*
 * Parses user search results. Each entry has two ids: user_id, and unique_id, which
 * SearchAddFriendAdapter shows as the visible ID.
 */
package com.chat.laty.ui.bean;

import java.util.List;

/**
 * 搜索用户结果（分页）
 */
public class SearchAddUserBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 搜到的一个用户
     */
    public static class DataBean {

        private int user_id;
        private int unique_id;
        private String nickname;
        private String avatar;

        public int getUser_id() {
            return user_id;
        }

        public int getUnique_id() {
            return unique_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
