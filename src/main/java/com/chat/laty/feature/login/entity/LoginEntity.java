/*
 * Carries the userinfo object returned by login, registration and profile completion. UserinfoBean
 * is read through getters, except SDKAppID, which is also a public field next to getSDKAppID. It
 * bundles the account identity (id, user_id, unique_id) and the session token. It also holds the
 * messaging credentials (SDKAppID with userSig, and the easemob_username and easemob_password
 * pair), the socket_url and socket_port to connect to, and guild_id.
 */
package com.chat.laty.feature.login.entity;

/**
 * 登录、注册与完善资料的返回
 */
public class LoginEntity {

    private UserinfoBean userinfo;

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public static class UserinfoBean {

        private int id;
        private int user_id;
        private int unique_id;
        private String token;
        private String nickname;
        private String avatar;
        private String mobile;
        /** 调用方既写 SDKAppID 也写 sdkAppID，所以字段公开 */
        public int SDKAppID;
        private String userSig;
        private String socket_url;
        /**
         * socket_port arrives as a String, so a caller that needs a number has to parse it.
         */
        private String socket_port;
        private int guild_id;
        private String easemob_username;
        private String easemob_password;

        public int getId() {
            return id;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getUnique_id() {
            return unique_id;
        }

        public String getToken() {
            return token;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public int getSDKAppID() {
            return SDKAppID;
        }

        public String getUserSig() {
            return userSig;
        }

        public String getSocket_url() {
            return socket_url;
        }

        public String getSocket_port() {
            return socket_port;
        }

        public int getGuild_id() {
            return guild_id;
        }

        public String getEasemob_username() {
            return easemob_username;
        }

        public String getEasemob_password() {
            return easemob_password;
        }
    }
}
