/*
 * Receives WeChat SDK callbacks for this app's login and share requests, and turns a successful
 * login authorization into a session with the app's own server. initData and onNewIntent hand each
 * incoming intent to the SDK, which then calls onResp. A successful login response goes through
 * wechatLoginCallBackHandler, waits for OpenInstallUtils to supply a union id, and then posts the
 * code and id with LoginRequest.WechatLoginApi. onHttpListener receives the server reply, and
 * wechatLoginHandler stores the returned user data and picks the next screen. The activity
 * finishes after a share response, a denied or cancelled login, and every server reply.
 */
package com.chat.quelian.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.chat.laty.common.MyActivity;
import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.login.PerfectInfoActivity;
import com.chat.laty.feature.login.entity.LoginEntity;
import com.chat.laty.hayne.OpenInstallUtils;
import com.chat.laty.helper.OkHttpUtils;
import com.chat.laty.helper.WeChatInfo;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.LoginRequest;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.quelian.R;
import com.google.gson.Gson;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends MyActivity implements IWXAPIEventHandler {

    /**
     * Created in initData; onNewIntent reuses it, so it must be set before a new intent arrives.
     */
    private IWXAPI api;
    private String TAG = "WXEntryActivity";
    /**
     * The last login response, cast and stored by wechatLoginCallBackHandler; the userinfo
     * callback in getAccessToken reads its errCode, so that method relies on a login response
     * having been handled first.
     */
    private SendAuth.Resp resp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_w_x_entry;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Handing the launching intent to the SDK is what triggers onReq or onResp for it.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current for a reused instance, and the SDK then parses the
        // new intent into another callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Response types other than login and share are ignored and leave the activity open.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            //微信登录
            wechatLoginCallBackHandler(resp);
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            //微信分享
            finish();
        }

    }

    /**
     * 微信登录回调处理
     *
     * @param resp
     */
    private void wechatLoginCallBackHandler(BaseResp resp) {
        // The cast is only valid because onResp calls this method just for COMMAND_SENDAUTH
        // responses.
        this.resp = (SendAuth.Resp) resp;
        Log.e(TAG, "wechatLoginCallBackHandler：" + this.resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtils.show("用户拒绝授权");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ToastUtils.show("用户取消登录");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // String.valueOf turns a null code into the text "null" instead of throwing.
                String code = String.valueOf(this.resp.code);
                Log.e(TAG, "onResp");
                login(code);
                break;
            // Any other error code leaves the activity open with no message.
            default:
                break;
        }
    }

    /**
     * The server request waits for OpenInstallUtils to deliver a union id through its callback, so
     * login(code, unionId) runs only from there.
     */
    private void login(String code) {
        OpenInstallUtils.openInstall(unionId -> {
            login(code, unionId);
        });
    }

    private void login(String code, String unionId) {
        showDialog();
        // The global token parameter is blanked before the login call so the request does not
        // carry a stored token; wechatLoginHandler sets it again from the reply.
        EasyConfig.getInstance().addParam("token", "");
        // The reply goes to onHttpListener, which hides the dialog shown above.
        EasyHttp.post(this)
                .api(new LoginRequest.WechatLoginApi().setCode(code)
                        .setPackageName("laty").setPlatForm("wechat").setUnid(unionId))
                .request(onHttpListener);

    }

    private void wechatLoginHandler(HttpData<LoginEntity> response) {
        // Reached only after onHttpListener has checked that the data and its userinfo are
        // non-null; every field is copied into SpConfigUtils before the token is installed as a
        // global request parameter.
        SpConfigUtils.setToken(response.getData().getUserinfo().getToken());
        SpConfigUtils.setUserId(response.getData().getUserinfo().getId() + "");
        SpConfigUtils.setNickName(response.getData().getUserinfo().getNickname());
        SpConfigUtils.setAvatar(response.getData().getUserinfo().getAvatar());
        SpConfigUtils.setMobile(response.getData().getUserinfo().getMobile());
        SpConfigUtils.setTPRCAppId(response.getData().getUserinfo().getSDKAppID());
        SpConfigUtils.setUserSig(response.getData().getUserinfo().getUserSig());
        SpConfigUtils.setSocketUrl(response.getData().getUserinfo().getSocket_url());
        SpConfigUtils.setSocketPort(response.getData().getUserinfo().getSocket_port());
        SpConfigUtils.setGuildId(response.getData().getUserinfo().getGuild_id());
        SpConfigUtils.setEaseUserName(response.getData().getUserinfo().getEasemob_username());
        SpConfigUtils.setEasePassWord(response.getData().getUserinfo().getEasemob_password());
        SpConfigUtils.setUniqueId(response.getData().getUserinfo().getUnique_id() + "");
        EasyConfig.getInstance().addParam("token", response.getData().getUserinfo().getToken());
        // An empty nickname sends the user to PerfectInfoActivity with the unique id and avatar;
        // otherwise HomeActivity opens. onHttpListener finishes this activity right after either
        // start.
        if (response.getData().getUserinfo().getNickname().isEmpty()) {
            PerfectInfoActivity.Companion.start(response.getData().getUserinfo().getUnique_id() + "", response.getData().getUserinfo().getAvatar());
        } else {
            startActivity(HomeActivity.class);
        }
    }

    /**
     * 获取access_token
     * access_token是接口调用凭证
     *
     * @param code 用户换取access_token的code，仅在ErrCode为0时有效
     */
    private void getAccessToken(final String code) {
        // 拼接URL
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        // 获取access_token
        OkHttpUtils.get(url, new OkHttpUtils.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                String openid = null;
                String accessToken = null;
                try {
                    // The access_token and openid read from this reply are the inputs for the
                    // userinfo request below.
                    JSONObject object = new JSONObject(response);
                    accessToken = object.getString("access_token");
                    openid = object.getString("openid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 获取用户信息
                OkHttpUtils.get("https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openid,
                        new OkHttpUtils.ResultCallback<WeChatInfo>() {
                    @Override
                    public void onSuccess(WeChatInfo info) {
                        // Copies errCode from the stored login response into the user info, which
                        // is then only logged.
                        info.setErrCode(resp.errCode);
                        Log.e("TAG获取个人信息", new Gson().toJson(info));
                        Log.e("TAG获取性别", "" + info.getSex());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(WXEntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private OnHttpListener<HttpData<LoginEntity>> onHttpListener = new OnHttpListener<HttpData<LoginEntity>>() {
        @Override
        public void onHttpSuccess(HttpData<LoginEntity> response) {
            hideDialog();
            // All three levels must be present before wechatLoginHandler reads them; if any is
            // missing, only an error toast is shown.
            if (response != null && response.getData() != null && response.getData().getUserinfo() != null) {
                wechatLoginHandler(response);
            } else {
                ToastUtils.show("登录返回数据错误");
            }
            // finish() runs on both paths, so the activity closes whether or not the login data
            // was usable.
            finish();
        }

        @Override
        public void onHttpFail(Throwable throwable) {
            // A failed request also hides the dialog, shows the exception message and closes the
            // activity.
            hideDialog();
            ToastUtils.show(throwable.getMessage());
            finish();
        }
    };
}
