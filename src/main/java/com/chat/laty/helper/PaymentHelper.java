/*
 * Launches WeChat app payment from order data returned by the server. It stops with a toast when
 * WeChat isn't installed, registers the app id, copies the order fields unchanged into a PayReq
 * and hands the request to the SDK. The signature was computed over those same values, so altering
 * any field makes the request fail verification.
 */
package com.chat.laty.helper;

import android.app.Activity;

import com.chat.laty.feature.home.me.entity.DataEntity;
import com.chat.laty.feature.home.me.entity.PayAmountEntity;
import com.chat.laty.other.ConstantUtils;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信 APP 支付：用下单返回的参数调起微信，结果由 WXPayEntryActivity 接收
 */
public class PaymentHelper {

    public void startWeChatPay(Activity activity, PayAmountEntity entity) {
        DataEntity data = entity.getData();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, ConstantUtils.WX_APP_ID);
        // The install check comes before registration, so nothing is registered when payment
        // cannot start.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("未安装微信App");
            return;
        }
        api.registerApp(ConstantUtils.WX_APP_ID);

        PayReq req = new PayReq();
        req.appId = data.getAppid();
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = data.getPackageValue();
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        req.sign = data.getSign();
        api.sendReq(req);
    }
}
