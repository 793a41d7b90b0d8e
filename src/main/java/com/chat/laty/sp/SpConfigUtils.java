/*
 * Wraps SPUtils in static getter/setter pairs, one pair per setting, so callers never handle
 * preference files or key strings themselves. Each pair reads and writes one key in one of two
 * named files: session and profile data go in FILE_USER, and launch flags go in FILE_OPEN. Getters
 * supply their own defaults, so reading a key before anything was written gives a fixed value. The
 * setter and getter of a key must agree on its type, because SharedPreferences throws
 * ClassCastException when a key is read as a different type from the one it was stored as.
 */
package com.chat.laty.sp;

import com.blankj.utilcode.util.SPUtils;

public class SpConfigUtils {



    /**
     * Stored in FILE_USER, so clearLoginInfo wipes this password along with the session.
     */
    public static void setYouthPwd(String pwd){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.YOUTH_MODEL_PWD,pwd);
    }

    public static String getYouthPwd(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.YOUTH_MODEL_PWD);
    }



    /**
     * Defaults to true, so the sound is on until the user turns it off, and it turns back on after
     * clearLoginInfo.
     */
    public static boolean getPlaneSound(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getBoolean(SpConfig.PLANE_SOUND,true);
    }

    public static void setPlaneSound(boolean flag){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.PLANE_SOUND,flag);
    }
    /**
     * Kept as a String in FILE_OPEN. It reads as empty until setIsFirst is called, and it survives
     * clearLoginInfo.
     */
    public static String getIsFirst() {
        return SPUtils.getInstance(SpConfig.FILE_OPEN).getString(SpConfig.IS_FIRST, "");
    }

    public static void setIsFirst(String isFirst) {
        SPUtils.getInstance(SpConfig.FILE_OPEN).put(SpConfig.IS_FIRST, isFirst);
    }


    /**
     * 设置环信消息输入数量限制
     */
    public static void setIMMessLimitNum(int messLimitNum) {
        // Uses a literal key instead of a SpConfig constant, so getIMMessLimitNum must use exactly
        // the same string.
        SPUtils.getInstance(SpConfig.FILE_USER).put("im_limit_num", messLimitNum);
    }

    /**
     * 获取环信消息输入数量限制
     */
    public static int getIMMessLimitNum() {
        // Falls back to 10 when no limit has been stored, for example right after clearLoginInfo.
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt("im_limit_num", 10);
    }



    /**
     * token
     */
    public static String getToken() {
        // An empty string means no token has been saved, or it was erased by clearLoginInfo.
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.TOKEN, "");
    }

    public static void setToken(String token) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.TOKEN, token);
    }


    /**
     * RTM token
     */
    public static String getRtmToken() {
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.RTM_TOKEN, "");
    }

    public static void setRtmToken(String rtm_token) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.RTM_TOKEN, rtm_token);
    }

    /**
     * 用户id
     */
    public static String getUserId() {
        // Returns an empty string rather than null when no user id is stored.
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.USERID, "");
    }

    public static void setUserId(String userId) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.USERID, userId);
    }


    /**
     * 显示id
     */
    public static void setUniqueId(String unique_id) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.UNIQUE_ID, unique_id);
    }

    public static String getUniqueId() {
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.UNIQUE_ID, "");
    }

    /**
     * 用户昵称
     */
    public static String getNickName() {
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.NICKNAME, "");
    }

    public static void setNickName(String userNickname) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.NICKNAME, userNickname);
    }


    public static void setAddress(String address) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.ADDRESS, address);
    }


    public static String getAddress() {
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.ADDRESS, "");
    }


    /**
     * 头像
     */
    public static String getAvatar() {
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.AVATAR, "");
    }

    public static void setAvatar(String url) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.AVATAR, url);
    }


    /**
     * 性别
     */
    public static int getGender() {
        // Stored as an int, and 0 is returned when nothing was saved, so callers cannot tell an
        // unset gender from a stored 0.
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.GENDER, 0);
    }

    public static void setGender(int sex) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.GENDER, sex);
    }

    /**
     * 头饰
     */
    public static String getHeadwear() {
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.HEADWEAR, "");
    }

    public static void setHeadwear(String url) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.HEADWEAR, url);
    }


    /**
     * 财富等级
     */
    public static int getLevelWealth() {
        // Defaults to 1 rather than 0, so a fresh or cleared store reports level 1.
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.LEVELWEALTH, 1);
    }

    public static void setLevelWealth(int level) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.LEVELWEALTH, level);

    }

    /**
     * 魅力等级
     */
    public static int getLevelCharm() {
        // Uses the same default of 1 as the wealth level.
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.LEVELCHARM, 1);
    }

    public static void setLevelCharm(int level) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.LEVELCHARM, level);
    }


    /**
     * 是否vip
     */
    public static int getIsVIP() {
        // Kept as an int flag rather than a boolean, and reads as 0 when unset.
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.ISVIP, 0);
    }

    public static void setIsVIP(int isVIP) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.ISVIP, isVIP);
    }


    /**
     * 公会id
     */
    public static void setGuildId(int guildId) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.GUILD_ID, guildId);
    }


    public static int getGuildId() {
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.GUILD_ID, 0);
    }

    ///环信用户名
    public static void setEaseUserName(String easeUserName) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.EASE_USER_NAME, easeUserName);
    }

    public static String getEaseUserName() {
        // Uses the SPUtils overload without an explicit default, unlike most getters in this
        // class.
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.EASE_USER_NAME);
    }

    ///环信密码
    public static void setEasePassWord(String passWord) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.EASE_USER_PASS, passWord);
    }

    public static String getEasePassWord() {
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.EASE_USER_PASS);
    }

    ///是否实名认证
    public static int getIsrealname() {
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.ISREALNAME, 0);
    }

    public static void setIsrealname(int isrealname) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.ISREALNAME, isrealname);
    }

    /**
     * 气泡
     */
    public static void setBubble(int bubble) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.BUBBLE, bubble);
    }

    public static int getBubble() {
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.BUBBLE, 0);
    }


    /**
     * 腾讯云appId
     */
    public static void setTPRCAppId(int appid) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.TPRC_APP_ID, appid);
    }

    public static int getTPRCAppId() {
        // Returns 0 when no app id has been stored.
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.TPRC_APP_ID, 0);
    }

    public static String getUserSig() {
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.USER_SIG, "");
    }

    public static void setUserSig(String userSig) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.USER_SIG, userSig);
    }


    /**
     * 钻石
     */
    public static String getUserDiamond() {
        // Kept as a String and returns "0" when unset, so an unset balance still parses as a
        // number.
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.USER_DIAMOND, "0");
    }

    public static void setUserDiamond(String diamond) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.USER_DIAMOND, diamond);
    }

    /**
     * 积分
     */
    public static String getUserInte() {
        // Uses the same String form and "0" default as the diamond balance.
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.USER_INTE, "0");
    }

    public static void setUserInte(String score) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.USER_INTE, score);
    }

    /**
     * 今日收益积分
     */
    public static void setTodayScore(int todayScore) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.TODAY_SCORE, todayScore);
    }

    public static int getTodayScore() {
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.TODAY_SCORE, 0);
    }


    /**
     * 手机号
     */
    public static void setMobile(String mobile) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.PHONE, mobile);
    }

    public static String getMobile() {
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.PHONE, "");
    }

    /**
     * 长连接url /端口号
     */
    public static void setSocketUrl(String url) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.SOCKET_URL, url);
    }

    public static String getSocketUrl(){
        // Returns the string "0", not an empty string, when no URL has been stored.
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.SOCKET_URL, "0");
    }

    public static void setSocketPort(String port) {
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.Socket_PORT, port);
    }

    /**
     * The port is also kept as a String and also defaults to "0".
     */
    public static String getSocketPort(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.Socket_PORT, "0");
    }







    /**
     * 隐私开关（显示位置、允许进入房间、接收陌生人消息），key 同 user/person_set 的参数名
     */
    public static void setPersonSet(String key, boolean on) {
        // Writes under a key the caller chooses, inside FILE_USER. The key must not equal any
        // SpConfig key stored there, or this call would overwrite that value with a boolean.
        // Because these switches live in FILE_USER, clearLoginInfo erases them.
        SPUtils.getInstance(SpConfig.FILE_USER).put(key, on);
    }

    public static boolean getPersonSet(String key, boolean def) {
        // The caller supplies the default, because this class does not know which switches exist.
        return SPUtils.getInstance(SpConfig.FILE_USER).getBoolean(key, def);
    }

    /**
     * 清空登录信息
     */
    public static void clearLoginInfo(){
        // Empties the whole FILE_USER file, not just the token. Profile, balance, socket address,
        // youth password, plane sound and the privacy switches all revert to their getter
        // defaults. FILE_OPEN keys, such as the privacy agreement, are kept.
        SPUtils.getInstance(SpConfig.FILE_USER).clear();
    }

    /**
     * 是否同意过隐私协议
     */
    public static void setPrivacyAgreed(boolean isPrivacyAgreed) {
        // Stored in FILE_OPEN, so agreeing once is remembered across logouts.
        SPUtils.getInstance(SpConfig.FILE_OPEN).put(SpConfig.IS_PRIVACY_AGREED, isPrivacyAgreed);
    }

    /**
     * 是否同意过隐私协议
     */
    public static boolean isPrivacyAgreed() {
        // Returns false until setPrivacyAgreed(true) has been called.
        return SPUtils.getInstance(SpConfig.FILE_OPEN).getBoolean(SpConfig.IS_PRIVACY_AGREED, false);
    }
}
