/*
 * Holds the bound payout account as parsed from the server: its id, holder name and account
 * string.
 */
package com.chat.laty.ui.bean;

/**
 * 绑定的提现账户（支付宝）：acctount 按服务器的拼写
 */
public class AccountBean {

    private int id;
    private String name;
    private String acctount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAcctount() {
        return acctount;
    }
}
