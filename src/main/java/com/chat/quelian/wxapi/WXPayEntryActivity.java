/*
 * Receives WeChat SDK callbacks for payment results, shows a short message for failure codes and
 * closes itself. onCreate and onNewIntent both hand the intent to the SDK, which then calls
 * onResp.
 */
package com.chat.quelian.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.quelian.R;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w_x_pay_entry);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");


        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent for this reused instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only responses of type 5 are handled; any other type leaves the activity open.
        if (baseResp.getType() == 5) {
            Log.d("wxpayentry", "onPayFinish,errCode=" + baseResp.errCode);

            // Code 0 closes silently, -1 logs errStr and shows a configuration message, -2 shows a
            // cancellation message, and any other code shows errStr; each branch finishes.
            if (baseResp.errCode == 0) {
                finish();
            } else if (baseResp.errCode == -1) {
                Log.e("微信支付错误信息：",baseResp.errStr);
                ToastUtils.show("配置错误 ！");
                finish();
            } else if (baseResp.errCode == -2) {
                ToastUtils.show("取消付款 ！");
                finish();
            }else {
                ToastUtils.show(baseResp.errStr);
                finish();
            }
        }
    }
}
