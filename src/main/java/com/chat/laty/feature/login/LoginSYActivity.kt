/*
 * Runs a carrier one-key login through OneKeyLoginManager and turns its token into an app session.
 * initView clears the shared "token" request param, ties this activity's lifetime to the SDK's
 * auth page, then calls showSy, which applies the UI from getConfig and opens that page. If the
 * page fails to open, the user is sent to LoginActivity. A successful button press yields a token,
 * which syLogin pairs with an install id from OpenInstallUtils and posts as FlashLoginApi.
 * syLoginHandler then stores the returned user data and opens PerfectInfoActivity or HomeActivity.
 */
package com.chat.laty.feature.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.chat.laty.R
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.HomeActivity
import com.chat.laty.feature.login.entity.LoginEntity
import com.chat.laty.hayne.OpenInstallUtils
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.LoginRequest
import com.chat.laty.sp.SpConfigUtils
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.LoginActivityStatusListener
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONObject

class LoginSYActivity : MyActivity() {
    companion object {
        /**
         * Process-wide guard that start sets and only onDestroy clears, so repeated start calls
         * while an instance is alive do nothing.
         */
        private var hasCallStart = false
        fun start(context: Context) {
            if (hasCallStart) return
            hasCallStart = true
            val intent = Intent(context, LoginSYActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; an
            // Activity context keeps the caller's task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_login_sy

    override fun initView() {
        // Requests from this screen go out with an empty token until syLoginHandler stores the new
        // one.
        EasyConfig.getInstance().addParam("token", "")
        OneKeyLoginManager.getInstance().setLoginActivityStatusListener(object :LoginActivityStatusListener{
            override fun onActivityCreated(activity: Activity?) {

            }

            // The SDK shows its auth page as a separate activity. When that page is destroyed,
            // whether by the user leaving or by finishAuthActivity, this host closes with it.
            override fun onActivityDestroyed(activity: Activity?) {
                finish()
            }
        })

        showSy()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the guard so a later start call can open the screen again.
        hasCallStart = false
    }



    private fun showSy() {

        // The UI config is applied before openLoginAuth so the page it opens uses it.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(getConfig(applicationContext), null)
        // The first callback reports whether the auth page opened. Any code other than 1000 falls
        // back to LoginActivity and closes both the SDK page and this host.
        OneKeyLoginManager.getInstance().openLoginAuth(false, { code, result ->
            Log.e("===", result + code)
            if (code != 1000) {
                LoginActivity.start(context)
                OneKeyLoginManager.getInstance().finishAuthActivity()
                finish()
            }
        }
        ) { code, result ->
            try {
                when (code) {
                    1000 -> {
                        // optString gives "" when "token" is absent, so an empty token can still
                        // reach syLogin.
                        val token = JSONObject(result).optString("token")
                        syLogin(token)
                    }
                    // For this code only the SDK loading indicator is hidden, so the user stays on
                    // the page.
                    1011 -> {
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                    }
                    else -> {
                        // innerDesc is read from the same JSON, so the toast is empty when that
                        // key is absent.
                        toast(JSONObject(result).optString("innerDesc"))
                        OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                        Log.e("TEST", "222222222222222222222")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * The request is sent from inside the listener, so it waits until OpenInstallUtils delivers
     * the install id.
     */
    private fun syLogin(token: String) {
        // Fetch the install id first, then log in with the flash-login token
        OpenInstallUtils.openInstall(object : OpenInstallUtils.OnInstallListener {
            override fun onInstall(unid: String) {
                syLogin(token, unid)
            }
        })

    }

    /**
     * uid is sent as the Unid field next to the one-key token and a fixed package name.
     */
    private fun syLogin(token: String, uid : String) {
        EasyHttp.post(this)
            .api(LoginRequest.FlashLoginApi().setPackageName("laty").setToken(token).setUnid(uid))
            .request(object : HttpCallbackProxy<HttpData<LoginEntity>>(this) {
                override fun onHttpSuccess(result: HttpData<LoginEntity>) {
                    syLoginHandler(result)
                }


                // Hiding the loading indicator leaves the auth page open, so the user can press
                // login again.
                override fun onHttpFail(e: Throwable) {
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                }
            })
    }

    /**
     * Every field is written to SpConfigUtils and the EasyConfig token param before navigating, so
     * the next screen and later requests already see the new session. In both branches
     * finishAuthActivity closes the SDK page, which through the listener set in initView also
     * finishes this activity.
     */
    fun syLoginHandler(data: HttpData<LoginEntity>) {
        SpConfigUtils.setToken(data.getData().getUserinfo().getToken())
        SpConfigUtils.setUserId(data.getData().getUserinfo().getId().toString())
        SpConfigUtils.setNickName(data.getData().getUserinfo().getNickname())
        SpConfigUtils.setAvatar(data.getData().getUserinfo().getAvatar())
        SpConfigUtils.setMobile(data.getData().getUserinfo().getMobile())
        SpConfigUtils.setTPRCAppId(data.getData().getUserinfo().getSDKAppID())
        SpConfigUtils.setUserSig(data.getData().getUserinfo().getUserSig())
        SpConfigUtils.setSocketUrl(data.getData().getUserinfo().getSocket_url())
        SpConfigUtils.setSocketPort(data.getData().getUserinfo().getSocket_port())
        SpConfigUtils.setGuildId(data.getData().getUserinfo().guild_id)
        SpConfigUtils.setEaseUserName(data.getData().getUserinfo().easemob_username)
        SpConfigUtils.setEasePassWord(data.getData().getUserinfo().easemob_password)
        SpConfigUtils.setUniqueId(data.getData().getUserinfo().unique_id.toString())
        Log.e("userid:", data.getData().getUserinfo().getUser_id().toString())
        EasyConfig.getInstance().addParam("token", data.getData().getUserinfo().getToken())
        // An empty nickname sends the user to PerfectInfoActivity with unique_id and avatar, for
        // example a new account. Otherwise HomeActivity opens.
        if (data.getData().getUserinfo().nickname.isEmpty()) {
            PerfectInfoActivity.start(
                data.getData().getUserinfo().unique_id.toString(),
                data.getData().getUserinfo().avatar
            )
            OneKeyLoginManager.getInstance().finishAuthActivity()
        } else {
            startActivity(HomeActivity::class.java)
            OneKeyLoginManager.getInstance().finishAuthActivity()
        }

    }



    /**
     * Builds the auth-page UI: a top header, two icon shortcuts near the bottom and the privacy
     * checkbox with two agreement links.
     */
    private fun getConfig(context: Context): ShanYanUIConfig {

        val loginButton: Drawable? = ContextCompat.getDrawable(this, R.drawable.login_22dp_bg)

        // The header from activity_login_sy_top spans the full width, pinned to the top and
        // centred.
        val  customView  = LayoutInflater.from(context).inflate(R.layout.activity_login_sy_top, null, false) as RelativeLayout
        val cvLayoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        cvLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        cvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        customView?.setLayoutParams(cvLayoutParams)


        val otherLogin = TextView(context)
        otherLogin.text = "其他手机号码登录"
        otherLogin.setTextColor(ContextCompat.getColor(context, R.color.white))
        otherLogin.textSize = 13F
        val rlParamsOther = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT)
        rlParamsOther.setMargins(0, 0, 0, SizeUtils.dp2px(140f))
        rlParamsOther.addRule(RelativeLayout.CENTER_HORIZONTAL)
        rlParamsOther.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        otherLogin.layoutParams = rlParamsOther


        val phoneIcon = ImageView(context)
        phoneIcon.setImageResource(R.mipmap.login_phone_icon)
        val rlParams1 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // SizeUtils.dp2px turns dp into device pixels. The icon sits 110dp from the left edge and
        // 120dp above the bottom.
        rlParams1.setMargins(SizeUtils.dp2px(110f), 0, 0, SizeUtils.dp2px(120f))
        rlParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        phoneIcon.layoutParams = rlParams1

        val wechatIcon = ImageView(context)
        wechatIcon.setImageResource(R.mipmap.login_wechat_icon)
        val rlParams2 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // This mirrors the phone icon: 110dp from the right edge at the same 120dp height, so the
        // two sit level.
        rlParams2.setMargins(0, 0, SizeUtils.dp2px(110f), SizeUtils.dp2px(120f))
        rlParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        rlParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        wechatIcon.layoutParams = rlParams2

        // Navigation bar hidden and logo sized 0 by 0. Among the bottom offsets a larger value
        // sits higher, so the number (290) is above the slogan (260), which is above the login
        // button (190).
        return ShanYanUIConfig.Builder()
            .setAuthNavHidden(true)
            .setLogoImgPath(ContextCompat.getDrawable(this, R.mipmap.ic_launcher))
            .setLogoWidth(0)
            .setLogoHeight(0)
            .setNumFieldOffsetBottomY(290)
            .setNumberColor(ContextCompat.getColor(context,R.color.white))
            .setNavTextSize(24)
            .setNumberBold(true)
            .setSloganOffsetBottomY(260)
            .setSloganTextSize(13)
            .setSloganTextColor(ContextCompat.getColor(context,R.color.white))
            .setLogBtnOffsetBottomY(190)
            .setLogBtnImgPath(loginButton)
            .addCustomView(phoneIcon, false,false)
            { _, _ -> LoginActivity.start(context)}
            .addCustomView(wechatIcon, false, false) { _,_->
                val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
                // The app id is registered with the WeChat API before any request is sent through
                // it.
                iwxapi.registerApp("YOUR_WX_APP_ID")

                // The auth request is only sent when WeChat is installed; otherwise a toast is
                // shown and nothing else happens.
                if (iwxapi.isWXAppInstalled) {
                    val req = SendAuth.Req()
                    Log.e("====！!@@@@！！！","YOUR_WX_APP_ID")
                    // snsapi_userinfo asks WeChat for user-info authorization, and the state
                    // string comes back unchanged in the auth response.
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo_test"
                    iwxapi.sendReq(req)
                } else {
                    toast("您尚未安装微信")
                }
            }
            .setPrivacyState(false)
            .setCheckBoxHidden(false)
            .setPrivacyOffsetGravityLeft(true)
            .setAppPrivacyColor(
                ContextCompat.getColor(context,R.color.white),
                ContextCompat.getColor(context, R.color.fe016b)) //协议颜色
            .setPrivacySmhHidden(false)
            .setAppPrivacyOne("用户协议", "https://app.example/yonghuxieyi2.html")
            .setAppPrivacyTwo("隐私协议", "https://app.example/yingsizhengce2.html")
            .setPrivacyText("我同意", "和", "以及", "", "")
            .setUncheckedImgPath(getDrawable(R.mipmap.login_choose_no_ic))
            .setCheckedImgPath(getDrawable(R.mipmap.login_choose_ic))
            .addCustomView(customView, false, false, null)
            .build()
    }


}
