/*
 * Mutable holder serialized with Gson. WXManager reads back only openAppId, reqPath and
 * reqUserName. money, body and orderNo have setters but no getters, so they can be read only
 * through the JSON.
 */
package com.chat.laty.ui.bean;

/**
 * 第三方微信支付（小程序）参数，转成 JSON 交给 WXManager
 */
public class WXPayInfo {

    private String openAppId;
    private String money;
    private String body;
    private String orderNo;
    private String reqPath;
    private String reqUserName;

    public String getOpenAppId() {
        return openAppId;
    }

    public void setOpenAppId(String openAppId) {
        this.openAppId = openAppId;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getReqPath() {
        return reqPath;
    }

    public void setReqPath(String reqPath) {
        this.reqPath = reqPath;
    }

    public String getReqUserName() {
        return reqUserName;
    }

    public void setReqUserName(String reqUserName) {
        this.reqUserName = reqUserName;
    }
}
