/*
 * Parsed VIP status of the user with nickname and avatar. end_time is in seconds and needs
 * multiplying by 1000 for millisecond APIs.
 */
package com.chat.laty.ui.bean;

/**
 * 用户的会员信息：vip_level 为 0 表示未开通，end_time 为到期时间（秒）
 */
public class VipPrivilegeBean {

    private String nickname;
    private String avatar;
    private int vip_level;
    private long end_time;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getVip_level() {
        return vip_level;
    }

    public long getEnd_time() {
        return end_time;
    }
}
