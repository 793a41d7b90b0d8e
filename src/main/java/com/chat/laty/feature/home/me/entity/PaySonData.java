/*
 * Read-only holder for the parsed bizData. The payment page address is reached through
 * getPayInfo().getPayUrl().
 */
package com.chat.laty.feature.home.me.entity;

/**
 * 下单返回的 bizData（JSON 字符串）解析结果：支付页地址在 payInfo.payUrl
 */
public class PaySonData {

    private PayInfo payInfo;

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public static class PayInfo {

        private String payUrl;

        public String getPayUrl() {
            return payUrl;
        }
    }
}
