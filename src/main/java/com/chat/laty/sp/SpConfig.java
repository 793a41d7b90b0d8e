/*
 * Holds the key names, and the two file names, under which the app keeps its settings and the
 * signed-in user's data in SharedPreferences; SpConfigUtils reads and writes each of them through
 * SPUtils. FILE_USER holds the session and profile values, while FILE_OPEN holds only the
 * first-launch and privacy-agreement flags.
 */
package com.chat.laty.sp;

public class SpConfig {

    public static final String IS_FIRST = "isfirst";

    public static final String IS_PRIVACY_AGREED = "is_privacy_agreed";

    public static final String ISVIP = "isVip";

    /**
     * Name of the preferences file that clearLoginInfo empties as a whole, so every key written
     * here is lost on logout.
     */
    public static final String FILE_USER = "user";//登录信息
    /**
     * clearLoginInfo leaves this file untouched, so values stored here outlive a logout.
     */
    public static final String FILE_OPEN = "open";//引导页


    public static final String TPRC_APP_ID = "tprcAppId";//腾讯云appId
    public static final String ISREALNAME = "isrealname";//实名认证
    public static final String USER_SIG = "UserSig";
    public static final String EASE_USER_NAME = "ease_username";

    public static final String EASE_USER_PASS = "ease_password";//环信密码

    public static final String TOKEN = "token";
    public static final String RTM_TOKEN = "rtm_token";//RTM token
    public static final String USERID = "userid";
    public static final String UNIQUE_ID = "unique_id";//显示ID
    public static final String NICKNAME = "nickname";
    public static final String ADDRESS = "address";
    public static final String AVATAR = "avatar";
    public static final String GENDER = "gender";
    public static final String HEADWEAR = "headwear";
    public static final String LEVELWEALTH = "levelwealth";
    public static final String LEVELCHARM = "levelcharm";
    public static final String USER_DIAMOND = "User_Diamond";//余额
    public static final String USER_INTE = "UserInte";//积分
    public static final String TODAY_SCORE = "todayScore";//今日收益积分
    public static final String GUILD_ID = "guild_id";//工会id
    public static final String BUBBLE = "bubble";//气泡id
    public static final String PHONE = "phone";//手机号

    public static final String SOCKET_URL = "Socket_url";//长连接url
    public static final String Socket_PORT = "Socket_port";//长连接端口号


    public static final String PLANE_SOUND = "plane_sound";//飞机声音开关
    public static final String YOUTH_MODEL_PWD = "youth_model_pwd";//青少年模式密码


}
