/*
 * Holds one team's summary figures. It has the guild name plus friends money and total flow as
 * strings, and int flow counters for today, week and month, split into member and leader figures,
 * along with friend flows per period. There is no logic; derived totals must be computed by
 * callers. Because the totals are strings and the period figures are ints, mixing them requires
 * parsing first.
 */
package com.chat.laty.ui.bean;

public class TeamCaptainBean {

    /**
     * The name and the two money or flow totals are text. They may be null and must be parsed
     * before arithmetic.
     */
    private String guild_name;
    private String guild_friends_money;
    private String guild_total_flow;
    /**
     * The six period fields come in member/leader pairs for today, week and month. Each is an int
     * that defaults to 0 when not set.
     */
    private int guild_today_member_flow;
    private int guild_today_leader_flow;
    private int guild_week_member_flow;
    /**
     * Summing member and leader values as int can overflow past 2147483647. Widen to long if large
     * totals are possible.
     */
    private int guild_week_leader_flow;
    private int guild_month_member_flow;
    private int guild_month_leader_flow;
    /**
     * The friend flows per period are separate ints. They are not part of the member/leader pairs
     * above.
     */
    private int frinds_today_flow;
    private int frinds_week_flow;
    private int frinds_month_flow;

    public String getGuild_name() {
        return guild_name;
    }

    public void setGuild_name(String guild_name) {
        this.guild_name = guild_name;
    }

    public String getGuild_friends_money() {
        return guild_friends_money;
    }

    public void setGuild_friends_money(String guild_friends_money) {
        this.guild_friends_money = guild_friends_money;
    }

    public String getGuild_total_flow() {
        return guild_total_flow;
    }

    public void setGuild_total_flow(String guild_total_flow) {
        this.guild_total_flow = guild_total_flow;
    }

    public int getGuild_today_member_flow() {
        return guild_today_member_flow;
    }

    public void setGuild_today_member_flow(int guild_today_member_flow) {
        this.guild_today_member_flow = guild_today_member_flow;
    }

    public int getGuild_today_leader_flow() {
        return guild_today_leader_flow;
    }

    public void setGuild_today_leader_flow(int guild_today_leader_flow) {
        this.guild_today_leader_flow = guild_today_leader_flow;
    }

    public int getGuild_week_member_flow() {
        return guild_week_member_flow;
    }

    public void setGuild_week_member_flow(int guild_week_member_flow) {
        this.guild_week_member_flow = guild_week_member_flow;
    }

    public int getGuild_week_leader_flow() {
        return guild_week_leader_flow;
    }

    public void setGuild_week_leader_flow(int guild_week_leader_flow) {
        this.guild_week_leader_flow = guild_week_leader_flow;
    }

    public int getGuild_month_member_flow() {
        return guild_month_member_flow;
    }

    public void setGuild_month_member_flow(int guild_month_member_flow) {
        this.guild_month_member_flow = guild_month_member_flow;
    }

    public int getGuild_month_leader_flow() {
        return guild_month_leader_flow;
    }

    public void setGuild_month_leader_flow(int guild_month_leader_flow) {
        this.guild_month_leader_flow = guild_month_leader_flow;
    }

    public int getFrinds_today_flow() {
        return frinds_today_flow;
    }

    public void setFrinds_today_flow(int frinds_today_flow) {
        this.frinds_today_flow = frinds_today_flow;
    }

    public int getFrinds_week_flow() {
        return frinds_week_flow;
    }

    public void setFrinds_week_flow(int frinds_week_flow) {
        this.frinds_week_flow = frinds_week_flow;
    }

    public int getFrinds_month_flow() {
        return frinds_month_flow;
    }

    public void setFrinds_month_flow(int frinds_month_flow) {
        this.frinds_month_flow = frinds_month_flow;
    }
}
