/*
 * Groups several user profiles, couple data and a company value for one pairing view. The three
 * profile classes have identical fields. Each nests its own status class (RoomOnlineStatusBean,
 * RoomOnlineStatusBeanX, RoomOnlineStatusBeanXX), which makes them distinct types, so code
 * handling all three has to read each one separately. Every nested reference starts out null, and
 * every int starts at 0.
 */
package com.chat.laty.ui.bean;

public class CpInfoBean {

    /**
     * Each of these five references is null until set. Chained calls such as
     * getNow_user_info().getRoom_online_status() need a null check at every step.
     */
    private NowUserInfoBean now_user_info;
    private BeUserInfoBean be_user_info;
    private BecpUserInfoBean becp_user_info;
    private CoupleInfoBean couple_info;
    /**
     * now__be_user, with its double underscore, holds an int company_value. couple_info holds the
     * same name as a String, so the two cannot be compared without converting one of them.
     */
    private NowBeUserBean now__be_user;

    public NowUserInfoBean getNow_user_info() {
        return now_user_info;
    }

    public void setNow_user_info(NowUserInfoBean now_user_info) {
        this.now_user_info = now_user_info;
    }

    public BeUserInfoBean getBe_user_info() {
        return be_user_info;
    }

    public void setBe_user_info(BeUserInfoBean be_user_info) {
        this.be_user_info = be_user_info;
    }

    public BecpUserInfoBean getBecp_user_info() {
        return becp_user_info;
    }

    public void setBecp_user_info(BecpUserInfoBean becp_user_info) {
        this.becp_user_info = becp_user_info;
    }

    public CoupleInfoBean getCouple_info() {
        return couple_info;
    }

    public void setCouple_info(CoupleInfoBean couple_info) {
        this.couple_info = couple_info;
    }

    public NowBeUserBean getNow__be_user() {
        return now__be_user;
    }

    public void setNow__be_user(NowBeUserBean now__be_user) {
        this.now__be_user = now__be_user;
    }

    /**
     * Profile for now_user_info: id, nickname, avatar, an int gender code and a presence block.
     */
    public static class NowUserInfoBean {

        private int id;
        private String nickname;
        private String avatar;
        private int gender;
        /**
         * This type is specific to NowUserInfoBean. A status object from another profile class
         * cannot be assigned here even though its fields match.
         */
        private RoomOnlineStatusBean room_online_status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public RoomOnlineStatusBean getRoom_online_status() {
            return room_online_status;
        }

        public void setRoom_online_status(RoomOnlineStatusBean room_online_status) {
            this.room_online_status = room_online_status;
        }

        /**
         * Four int presence values for this profile. They all read 0 when the server omits them.
         */
        public static class RoomOnlineStatusBean {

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

    /**
     * Profile for be_user_info. It has the same fields as NowUserInfoBean but is a separate type,
     * so one cannot be passed where the other is expected.
     */
    public static class BeUserInfoBean {

        private int id;
        private String nickname;
        private String avatar;
        private int gender;
        /**
         * Uses the X-suffixed status class, which only this profile uses.
         */
        private RoomOnlineStatusBeanX room_online_status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public RoomOnlineStatusBeanX getRoom_online_status() {
            return room_online_status;
        }

        public void setRoom_online_status(RoomOnlineStatusBeanX room_online_status) {
            this.room_online_status = room_online_status;
        }

        /**
         * Same four int presence fields as the other status classes, declared again under a
         * distinct name.
         */
        public static class RoomOnlineStatusBeanX {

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

    /**
     * Profile for becp_user_info. It is a third copy of the same field layout with its own nested
     * status type.
     */
    public static class BecpUserInfoBean {

        private int id;
        private String nickname;
        private String avatar;
        private int gender;
        /**
         * Uses the XX-suffixed status class, so a status cannot be copied across profiles by plain
         * assignment.
         */
        private RoomOnlineStatusBeanXX room_online_status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public RoomOnlineStatusBeanXX getRoom_online_status() {
            return room_online_status;
        }

        public void setRoom_online_status(RoomOnlineStatusBeanXX room_online_status) {
            this.room_online_status = room_online_status;
        }

        /**
         * Presence ints for this profile. They default to 0 like the other two copies.
         */
        public static class RoomOnlineStatusBeanXX {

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

    /**
     * Couple-level data. company_value is kept as text here, and build_days is an int that
     * defaults to 0.
     */
    public static class CoupleInfoBean {

        private String company_value;
        private int build_days;

        public String getCompany_value() {
            return company_value;
        }

        public void setCompany_value(String company_value) {
            this.company_value = company_value;
        }

        public int getBuild_days() {
            return build_days;
        }

        public void setBuild_days(int build_days) {
            this.build_days = build_days;
        }
    }

    /**
     * Contains a single int company_value. The same name is a String in CoupleInfoBean, so pick
     * the right one and convert if you need to combine them.
     */
    public static class NowBeUserBean {

        private int company_value;

        public int getCompany_value() {
            return company_value;
        }

        public void setCompany_value(int company_value) {
            this.company_value = company_value;
        }
    }
}
