/*
 * Parsed pair of a payment type code and its display label, both strings.
 */
package com.chat.laty.ui.bean;

/**
 * 支付方式：type 为下单时传的支付类型（如 alipay_app、wechat_app、lakala），name 为显示名称
 */
public class VipPayTypeInfoBean {

    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
