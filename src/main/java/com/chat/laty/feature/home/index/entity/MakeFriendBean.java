/*
 * A page of user cards as the server sends it, for the make-friends and video lists. Most fields
 * are read-only; remark and is_accost have setters so a card can be updated in place after a local
 * change without reloading the page.
 */
package com.chat.laty.feature.home.index.entity;

import android.text.TextUtils;

import com.chat.laty.feature.home.dynamic.entity.PhotoData;
import com.chat.laty.ui.bean.ChatLogBean;

import java.util.List;

/**
 * 交友 / 视频用户列表（分页）
 */
public class MakeFriendBean {

    private int current_page;
    /**
     * Unlike the Kotlin entities there is no empty default: data, like file_path_image below,
     * stays null when the reply has none.
     */
    private List<DataBean> data;

    public int getCurrent_page() {
        return current_page;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一张用户卡片；is_accost 为 1 表示已打过招呼，remark 为本地备注
     */
    public static class DataBean {

        private int id;
        private String nickname;
        private String remark;
        private String avatar;
        private String bio;
        private String age;
        private int gender;
        /**
         * Numeric fields missing from the reply stay 0.
         */
        private int vip_level;
        private int verifystatus;
        private String charm_image;
        private String wealth_image;
        private String easemob_username;
        private int is_accost;
        /**
         * The online state type is shared with the chat log model.
         */
        private ChatLogBean.RoomOnlineStatus room_online_status;
        private List<PhotoData> file_path_image;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * Changes only this card object; nothing here saves the remark elsewhere.
         */
        public void setRemark(String remark) {
            this.remark = remark;
        }

        /** 有备注显示备注，否则显示昵称 */
        public String getDisplayName() {
            // Only a null or empty remark falls back to nickname, so a remark of a single space
            // still replaces the name.
            return TextUtils.isEmpty(remark) ? nickname : remark;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getBio() {
            return bio;
        }

        public String getAge() {
            return age;
        }

        public int getGender() {
            return gender;
        }

        public int getVip_level() {
            return vip_level;
        }

        public int getVerifystatus() {
            return verifystatus;
        }

        public String getCharm_image() {
            return charm_image;
        }

        public String getWealth_image() {
            return wealth_image;
        }

        public String getEasemob_username() {
            return easemob_username;
        }

        public int getIs_accost() {
            return is_accost;
        }

        public void setIs_accost(int is_accost) {
            this.is_accost = is_accost;
        }

        public ChatLogBean.RoomOnlineStatus getRoom_online_status() {
            return room_online_status;
        }

        public List<PhotoData> getFile_path_image() {
            return file_path_image;
        }
    }
}
