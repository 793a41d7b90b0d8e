/*
 * Holds one page of call-log records along with page counters. Each DataDTO row refers to a
 * PayUser, and each PayUser refers to a RoomOnlineStatus, so reading from the outside in goes
 * list, row, payer, status. getDisplayName is the only method with logic. It prefers a record's
 * remark and falls back to the payer's nickname.
 */
package com.chat.laty.ui.bean;

import android.text.TextUtils;

import java.util.List;

public class ChatLogBean {

    /**
     * The page counters are boxed Integer, so they stay null until a value is set. per_page is a
     * String, unlike the other counters, so it must be parsed before comparing it with them.
     */
    private Integer current_page;
    private Integer last_page;
    private String per_page;
    private Integer total;

    /**
     * The rows list is public and has no accessor. It is null until assigned, so callers iterating
     * it must check it first.
     */
    public List<DataDTO> data;

    /**
     * One call record. It links the payer, earner, launcher and connected user by int id, and
     * holds the prices and percentage as strings and the three timestamps as longs.
     */
    public static class DataDTO {

        /**
         * The int id fields default to 0 when unset, so 0 cannot be told apart from an absent
         * value.
         */
        private int connect_user_id;
        private long createtime;
        private long end_time;
        private int guild_id;
        private int id;
        private int income_user_id;
        private int launch_user_id;
        /**
         * The price and percentage values are kept as text, so any sum or product needs parsing
         * first and must handle null.
         */
        private String minute_price;
        private PayUser pay_user;
        private int pay_user_id;
        private String percentage;
        private String remark;
        private long start_time;
        private int state;
        private int talk_minute;
        private String total_price;
        private int type;

        /**
         * Picks the label shown for a record. A non-empty remark wins. Otherwise it uses the
         * payer's nickname, which may itself be null. With no payer it returns "". Example: remark
         * "" and a payer nicknamed "Ann" returns "Ann".
         */
        public String getDisplayName() {
            // TextUtils.isEmpty treats both null and "" as empty, so an empty remark falls through
            // to the payer.
            if (!TextUtils.isEmpty(remark)) {
                return remark;
            }

            // The null check guards against rows that come without a payer object.
            if (null != pay_user) {
                return pay_user.getNickname();
            }
            return "";
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public PayUser getPay_user() {
            return pay_user;
        }

        public void setPay_user(PayUser pay_user) {
            this.pay_user = pay_user;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPay_user_id() {
            return pay_user_id;
        }

        public void setPay_user_id(int pay_user_id) {
            this.pay_user_id = pay_user_id;
        }

        public int getIncome_user_id() {
            return income_user_id;
        }

        public void setIncome_user_id(int income_user_id) {
            this.income_user_id = income_user_id;
        }

        public int getTalk_minute() {
            return talk_minute;
        }

        public void setTalk_minute(int talk_minute) {
            this.talk_minute = talk_minute;
        }

        public String getMinute_price() {
            return minute_price;
        }

        public void setMinute_price(String minute_price) {
            this.minute_price = minute_price;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getPercentage() {
            return percentage;
        }

        public void setPercentage(String percentage) {
            this.percentage = percentage;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public int getLaunch_user_id() {
            return launch_user_id;
        }

        public void setLaunch_user_id(int launch_user_id) {
            this.launch_user_id = launch_user_id;
        }

        public int getConnect_user_id() {
            return connect_user_id;
        }

        public void setConnect_user_id(int connect_user_id) {
            this.connect_user_id = connect_user_id;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getGuild_id() {
            return guild_id;
        }

        public void setGuild_id(int guild_id) {
            this.guild_id = guild_id;
        }

        public long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(long createtime) {
            this.createtime = createtime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

    }

    /**
     * Summary of the paying user nested inside each record. unique_id is an int kept separate from
     * id.
     */
    public static class PayUser {

        private String avatar;
        private int id;
        private String nickname;
        private RoomOnlineStatus room_online_status;
        private int unique_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUnique_id() {
            return unique_id;
        }

        public void setUnique_id(int unique_id) {
            this.unique_id = unique_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public RoomOnlineStatus getRoom_online_status() {
            return room_online_status;
        }

        public void setRoom_online_status(RoomOnlineStatus room_online_status) {
            this.room_online_status = room_online_status;
        }

    }

    /**
     * Presence info for a payer. All four values are plain ints, not booleans, and default to 0
     * when unset.
     */
    public static class RoomOnlineStatus {

        private int is_online;
        private int is_onroom;
        private int room_id;

        private int is_onphone;

        public int getIs_online() {
            return is_online;
        }

        public void setIs_online(int is_online) {
            this.is_online = is_online;
        }

        public int getIs_onroom() {
            return is_onroom;
        }

        public void setIs_onroom(int is_onroom) {
            this.is_onroom = is_onroom;
        }

        public int getRoom_id() {
            return room_id;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public int getIs_onphone() {
            return is_onphone;
        }

        public void setIs_onphone(int is_onphone) {
            this.is_onphone = is_onphone;
        }

    }

}
