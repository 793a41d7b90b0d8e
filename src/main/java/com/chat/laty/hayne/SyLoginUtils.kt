/*
 * Drives the one-key phone login on LoginPreActivity through the ShanYan SDK. showSyView styles
 * the auth page with getConfig, opens it and waits for the token callback; a token goes through
 * OpenInstallUtils to get a unid, then to the flash-login API, and syLoginHandler stores the
 * returned user info and moves on to profile completion or the home screen. The auth page is
 * closed whenever the flow leaves for another activity, while on errors only its loading indicator
 * is hidden so the page stays open.
 */
package com.chat.laty.hayne

import android.content.Context
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.chat.laty.R
import com.chat.laty.feature.home.HomeActivity
import com.chat.laty.feature.login.LoginActivity
import com.chat.laty.feature.login.LoginPreActivity
import com.chat.laty.feature.login.PerfectInfoActivity
import com.chat.laty.feature.login.entity.LoginEntity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.LoginRequest
import com.chat.laty.sp.SpConfigUtils
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.listener.OnHttpListener
import org.json.JSONObject

/**
 * Holds the activity that hosts the flow: it shows toasts, receives the HTTP callbacks and starts
 * the next screens.
 */
class SyLoginUtils(val activity: LoginPreActivity) {

    private val TAG: String = "SyLoginUtils"

    fun showSyView() {
        // Clears the global EasyHttp token parameter so the login request goes out without an old
        // session; syLoginHandler sets the new one.
        EasyConfig.getInstance().addParam("token", "")
        val mUiConfig1 = getConfig(activity)
        // The theme is set before openLoginAuth so the page opens with this layout.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(mUiConfig1, null)
        OneKeyLoginManager.getInstance()
            .openLoginAuth(false, { i, s ->
                Log.e(TAG, "Sy OpenLoginAuth: " + i + "  " + s)
                // Any open result other than 1000 falls back to LoginActivity and closes the auth
                // page; on 1000 the page stays up for the user.
                if (i != 1000) {
                    LoginActivity.start(activity)
                    OneKeyLoginManager.getInstance().finishAuthActivity()
                }
            }, { /*获取Token监听*/ i, s ->
                try {
                    Log.e(TAG, "Sy OneKeyLogin: " + i + "  " + s)
                    // The token listener gets a code and a JSON string; only 1000 is read for a
                    // token, and codes other than 1000 and 1011 have their innerDesc shown.
                    when (i) {
                        1000 -> {
                            //点击登录
                            val obj = JSONObject(s)
                            val token = obj.optString("token")
                            syLogin(token)
                        }
                        1011 -> {
                            activity.toast("点击返回,用户取消免密登录")
                        }
                        else -> {
                            val obj = JSONObject(s)
                            val innerDesc = obj.optString("innerDesc")
                            activity.toast(innerDesc)
                            // Hides the SDK loading indicator while leaving the auth page open.
                            OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                        }
                    }
                } catch (e: Exception) {
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false)
                    e.printStackTrace()
                }
            })

    }

    private fun syLogin(token: String) {
        // Waits for OpenInstallUtils to deliver the unid before the login request is sent.
        OpenInstallUtils.openInstall {
            syLogin(token, it)
        }
    }

    private fun syLogin(token: String, unid: String) {
        val request = EasyHttp.post(activity)
            .api(
                LoginRequest.FlashLoginApi()
                    .setPackageName("laty")
                    .setToken(token)
                    .setUnid(unid)
            )
        // The activity must implement OnHttpListener for this cast to succeed; the proxy forwards
        // the remaining HTTP callbacks to it.
        request.request(object : HttpCallbackProxy<HttpData<LoginEntity>>(activity as OnHttpListener<*>) {
            override fun onHttpSuccess(result: HttpData<LoginEntity>) {
                syLoginHandler(result)
            }

            // On failure the activity shows the error and the loading indicator is hidden; the
            // auth page is not closed.
            override fun onHttpFail(throwable: Throwable) {
                super.onHttpFail(throwable)
                OneKeyLoginManager.getInstance().setLoadingVisibility(false)
            }
        })
    }

    /**
     * Copies every user-info field into SpConfigUtils, then installs the new token as the global
     * request parameter before choosing the next screen.
     */
    fun syLoginHandler(obj: HttpData<LoginEntity>) {
        SpConfigUtils.setToken(obj.getData().getUserinfo().getToken())
        SpConfigUtils.setUserId(obj.getData().getUserinfo().getId().toString())
        SpConfigUtils.setNickName(obj.getData().getUserinfo().getNickname())
        SpConfigUtils.setAvatar(obj.getData().getUserinfo().getAvatar())
        SpConfigUtils.setMobile(obj.getData().getUserinfo().getMobile())
        SpConfigUtils.setTPRCAppId(obj.getData().getUserinfo().getSDKAppID())
        SpConfigUtils.setUserSig(obj.getData().getUserinfo().getUserSig())
        SpConfigUtils.setSocketUrl(obj.getData().getUserinfo().getSocket_url())
        SpConfigUtils.setSocketPort(obj.getData().getUserinfo().getSocket_port())
        SpConfigUtils.setGuildId(obj.getData().getUserinfo().getGuild_id())
        SpConfigUtils.setEaseUserName(obj.getData().getUserinfo().getEasemob_username())
        SpConfigUtils.setEasePassWord(obj.getData().getUserinfo().getEasemob_password())
        SpConfigUtils.setUniqueId(obj.getData().getUserinfo().getUnique_id().toString())
        Log.e("userid:", obj.getData().getUserinfo().getUser_id().toString())
        EasyConfig.getInstance().addParam("token", obj.getData().getUserinfo().getToken())
        //未填写昵称  去完善用户信息
        if (obj.getData().getUserinfo().getNickname().length == 0) {
            // An empty nickname sends the user to profile completion with unique_id and avatar;
            // any other nickname goes straight to HomeActivity, and both paths close the auth page
            // after starting the next screen.
            PerfectInfoActivity.start(
                obj.data.userinfo.unique_id.toString(),
                obj.data.userinfo.avatar
            )
            OneKeyLoginManager.getInstance().finishAuthActivity()

        } else {
            //进入APP主页面
            activity.startActivity(HomeActivity::class.java)
            OneKeyLoginManager.getInstance().finishAuthActivity()
        }
    }

    /**
     * Builds the auth page style: a custom top view from activity_login_sy_top and a text link
     * near the bottom that leads to the other login screen; number, slogan and login button are
     * stacked by their bottom offsets 290, 260 and 190.
     */
    private fun getConfig(context: Context): ShanYanUIConfig {
        val bgdraw = ContextCompat.getDrawable(context, R.drawable.aaa_login_btn_bg)
        val color = ContextCompat.getColor(context, R.color.newColor)
        //自定义viewgroup  加载一个自己的界面   任意位置摆放其他控件  点击回调监听 放在自定义view的onclick里面
        val customeView1 =
            LayoutInflater.from(context).inflate(R.layout.activity_login_sy_top, null, false) as RelativeLayout
        // Matches parent width and pins the inflated top view to the top of the auth page.
        val relParamsS1 =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        relParamsS1.addRule(RelativeLayout.CENTER_HORIZONTAL)
        relParamsS1.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        customeView1.layoutParams = relParamsS1
        val mTv = TextView(context)
        mTv.text = "其他手机号码注册/登录"
        mTv.setTextColor(color)
        mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        val relParamsS =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Margins are dp converted to px, so the link keeps the same spacing at any screen
        // density.
        relParamsS.setMargins(0, 0, 0, SizeUtils.dp2px(140f))
        relParamsS.addRule(RelativeLayout.CENTER_HORIZONTAL)
        relParamsS.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        mTv.layoutParams = relParamsS

        val img = ImageView(context)
        img.setImageResource(R.mipmap.login_phone_icon)
        val rel =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        rel.setMargins(SizeUtils.dp2px(110f), 0, 0, SizeUtils.dp2px(120f))
        rel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        img.layoutParams = rel

        val img2 = ImageView(context)
        img2.setImageResource(R.mipmap.login_wechat_icon)
        val rel2 =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        rel2.setMargins(0, 0, SizeUtils.dp2px(110f), SizeUtils.dp2px(120f))
        rel2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        rel2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        img2.layoutParams = rel2

        //设置授权界面样式ShanYanUIConfig对象
        return ShanYanUIConfig.Builder()
            .setAuthNavHidden(true)
            .setLogoWidth(0)
            .setLogoHeight(0)
            .setNumFieldOffsetBottomY(290) //手机号下边距
            .setNumberColor(color)
            .setNavTextSize(24)
            .setNumberBold(true)
            .setSloganOffsetBottomY(260) //slogan下边距
            .setSloganTextSize(13)
            .setSloganTextColor(color)
            .setLogBtnOffsetBottomY(190) //登录按钮下边距
            .setLogBtnImgPath(bgdraw) //登录按钮背景
            .addCustomView(mTv, true, false) { _, _ ->
                LoginActivity.start(context)
                // Closes the auth page once the other login screen has been started, as the
                // open-failure path does.
                OneKeyLoginManager.getInstance().finishAuthActivity()
            }
            .setPrivacyState(false) //默认不勾选协议
            .setCheckBoxHidden(false)
            .setPrivacyOffsetGravityLeft(true) //协议对齐方式 true 居左
            .setAppPrivacyColor(
                ContextCompat.getColor(
                    context,
                    R.color.black
                ),
                color
            )
            .setPrivacySmhHidden(false)
            .setAppPrivacyOne("用户协议", "https://agreement.example/yonghuxieyi2.html")
            .setAppPrivacyTwo("隐私协议", "https://agreement.example/yingsizhengce2.html")
            .setPrivacyText("我同意", "和", "以及", "", "")
            .setUncheckedImgPath(activity.getDrawable(R.mipmap.login_choose_no_ic2))
            .setCheckedImgPath(activity.getDrawable(R.mipmap.login_choose_ic))
            .addCustomView(
                customeView1, false, false,
                null
            ).build()
    }
}
