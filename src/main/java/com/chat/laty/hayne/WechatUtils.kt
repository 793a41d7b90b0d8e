/*
 * Sends a WeChat authorization request with the userinfo scope after registering the app id; when
 * WeChat is not installed, only a toast is shown and nothing is sent.
 */
package com.chat.laty.hayne

import android.content.Context
import com.hjq.toast.ToastUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WechatUtils {
    fun wxLogin(context: Context) {
        val wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        wxapi.registerApp("YOUR_WX_APP_ID")
        if (wxapi.isWXAppInstalled) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            wxapi.sendReq(req)
        } else {
            ToastUtils.show("您尚未安装微信")
        }
    }
}
