/*
 * Singleton that parses the server's payment JSON, checks that WeChat is installed, then launches
 * the release build of a mini program with the serialized order as extData. Failures to launch are
 * reported through the callback; a successful launch is not reported here.
 */
package com.chat.laty.ui.bean;

import android.app.Activity;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 第三方微信支付：打开服务端给出的微信小程序支付页，订单信息作为 extData 带过去。
 * 不能拉起时通过 ActivityCallback 回报失败代码
 */
public final class WXManager {

    private static final WXManager INSTANCE = new WXManager();

    private WXManager() {}

    public static WXManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param thirdInfo 订单信息
     * @param payInfo   WXPayInfo 的 JSON：小程序原始 id（reqUserName）、页面路径（reqPath）、openAppId 等
     * @param callback  结果回调
     */
    public void sendRequest(Activity activity, ThirdInfo thirdInfo, String payInfo, ActivityCallback callback) {
        WXPayInfo info = new Gson().fromJson(payInfo, WXPayInfo.class);
        IWXAPI api = WXAPIFactory.createWXAPI(activity, info.getOpenAppId());
        if (!api.isWXAppInstalled()) {
            callback.Result("", false, "未安装微信");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = info.getReqUserName();
        req.path = info.getReqPath();
        // Fixed to the released mini program, not a trial or developer build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        req.extData = new Gson().toJson(thirdInfo);
        // A true result from sendReq only means the request was handed to WeChat, so the payment
        // outcome has to be learned elsewhere.
        if (!api.sendReq(req)) {
            callback.Result("", false, "拉起微信失败");
        }
    }
}
