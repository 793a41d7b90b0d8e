/*
 * Copies resultStatus and result out of the raw map. A null map or a missing key leaves the field
 * null, so a caller comparing the status must handle null.
 */
package com.chat.laty.http;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果的解析：resultStatus 为 9000 表示支付成功
 */
public class PayAlipayResult {

    private String resultStatus;
    private String result;

    public PayAlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
