/*
 * Carries a set of string parameters (app id, partner id, money, point name, sign and others) as
 * one Serializable object, so it can be passed whole, for example as an Intent extra. Every field
 * is a string with a getter and a setter, and there is no validation or derived logic.
 */
package com.chat.laty.ui.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or removing
 * fields changes it, and serialized copies from before the change will fail to deserialize.
 */
public class ThirdInfo implements Serializable {
    private String appId;
    private String cpparam;
    /**
     * The amount is kept as text and must be parsed before any arithmetic.
     */
    private String money;
    private String partnerId;
    private String priciePointName;
    private String qd;
    /**
     * The field is stored and returned exactly as given. Nothing here computes or checks it.
     */
    private String sign;
    private String wapType;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getWapType() {
        return wapType;
    }

    public void setWapType(String wapType) {
        this.wapType = wapType;
    }

    public String getQd() {
        return qd;
    }

    public void setQd(String qd) {
        this.qd = qd;
    }

    public String getCpparam() {
        return cpparam;
    }

    public void setCpparam(String cpparam) {
        this.cpparam = cpparam;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPriciePointName() {
        return priciePointName;
    }

    public void setPriciePointName(String priciePointName) {
        this.priciePointName = priciePointName;
    }
}
