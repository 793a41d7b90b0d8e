/*
 * Shows the login-method choice screen and drives each login path from its buttons: WeChat
 * authorization, one-key phone login through the ShanYan SDK, or a switch to the account login
 * screen. On setup it fetches an article URL into the url field, which the one-key auth page later
 * shows as its privacy link, and makes part of the agreement text open the user agreement in a
 * browser screen. One-key login runs as a chain: the SDK returns a token, OpenInstallUtils
 * supplies a uid, the server exchanges both for a LoginEntity, and flashloginHandler stores the
 * session and chooses the next screen.
 */
package com.chat.laty.feature.login

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chat.laty.R
import com.chat.laty.aop.Permissions
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.HomeActivity
import com.chat.laty.feature.login.entity.LoginEntity
import com.chat.laty.hayne.OpenInstallUtils
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.CommonRequest
import com.chat.laty.http.request.LoginRequest
import com.chat.laty.other.ConstantUtils
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.activity.BrowserActivity
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_login_select.*

import org.json.JSONObject

/**
 * 选择登录方式
 */
class LoginSelectActivity : MyActivity() {
    /**
     * Privacy-policy link for the one-key auth page; getArticles fills it asynchronously, so a
     * page opened before that request succeeds links to the initial value.
     */
    var url=""

    override fun getLayoutId(): Int {
        return R.layout.activity_login_select
    }

    /**
     * Routes taps on the four login buttons to onClick, which tells them apart by view id.
     */
    override fun initView() {
        setOnClickListener( R.id.ib_login_select_phonelogin,
                                        R.id.ib_login_select_userlogin,
                                        R.id.ib_login_select_qq,
                                        R.id.ib_login_select_wechat)
    }

    /**
     * READ_PHONE_STATE is declared here through the aspect annotation.
     */
    @Permissions(Manifest.permission.READ_PHONE_STATE)
    override fun initData() {


        // Started first so the privacy URL has the longest time to arrive before the user can open
        // the one-key page.
        getArticles()
        var content = SpannableStringBuilder()
        content.append(getString(R.string.login_agreement))
        // Characters 13 to 16 of the login_agreement string become tappable; the string must be at
        // least 17 characters long or setSpan throws.
        content.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                getUserAgreement()
            }
        }, 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_login_select_agreement.text = content

        // Colours the same 13 to 17 range as the clickable span, so the tappable words stand out.
        content.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.yellow1A)),
            13,
            17,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tv_login_select_agreement.movementMethod = LinkMovementMethod.getInstance()
        // Assigned again so the displayed text is set after the colour span has been added.
        tv_login_select_agreement.text = content
    }

    /**
     * Builds the look of the ShanYan auth page: the offsets place the number, slogan, login button
     * and privacy text, and the checkbox is hidden.
     */
    fun getConfig(context: Context): ShanYanUIConfig {
        val button = ContextCompat.getDrawable(this, R.mipmap.login_botton_ic)
        val logo = ContextCompat.getDrawable(this, R.mipmap.ic_launcher)
        val sMobileView = TextView(context)
        sMobileView.text = "其他方式登录"
        sMobileView.setTextColor(Color.parseColor("#FD9B01"))
        sMobileView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        val layoutParams2 = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // The 350dp top margin is converted to pixels with ConstantUtils.dp2px, so it scales with
        // screen density.
        layoutParams2.setMargins(0, ConstantUtils.dp2px(context,350f), 0, 0)
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL)
        sMobileView.layoutParams = layoutParams2

        // 创建ImageView并添加到布局中
        val sMobileView2 = ImageView(context)

        // Full width and 100dp tall, pinned to the bottom of the auth page by the rule below.
        val params3 =RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                ConstantUtils.dp2px(context,100f)
        )
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

        sMobileView2.layoutParams = params3
        // The privacy text reads as "同意" plus the link "用户隐私协议", followed by "并授权获取本机号码", and the
        // link targets the url field as it stands at build time.
        return  ShanYanUIConfig.Builder()
                        .setNavText("")
                        .setLogoImgPath(logo)
                        .setNumFieldOffsetY(150)
                        .setNumberSize(20)
                        .setSloganOffsetY(190)
                        .setLogBtnOffsetY(250)
                        .setLogBtnImgPath(button)
                        .setCheckBoxHidden(true)
                        .setPrivacyOffsetBottomY(120).setAppPrivacyColor(
                Color.parseColor("#292929"),
                Color.parseColor("#FD9B01")
        ).setAppPrivacyOne("用户隐私协议", url)
                        .setPrivacyText("同意","和","","","并授权获取本机号码")
                        .addCustomView(sMobileView2, false, false, null)

                .build()
    }

    /**
     * Asks the server for the agreement content and opens BrowserActivity with the returned data.
     * Nothing happens on failure beyond what the callback proxy does.
     */
    private fun getUserAgreement() {
        EasyConfig.getInstance().addParam("token", "")
        EasyHttp.post(this)
                .api(CommonRequest.UserAgreementApi())
                .request(object :
                        HttpCallbackProxy<HttpData<String>>(this) {
                    override fun onHttpSuccess(result: HttpData<String>) {
                        BrowserActivity.start(activity, result.data)


                    }
                })
    }

    /**
     * All four buttons share this handler, so the click guard covers every login path.
     */
    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ib_login_select_wechat -> run {

                //微信登录
                var api: IWXAPI? = null
                // Registering the app id before sendReq is required by the WeChat SDK. The
                // authorization result comes back through the SDK's response callback, not to this
                // method.
                api = WXAPIFactory.createWXAPI(this@LoginSelectActivity, ConstantUtils.WX_APP_ID)
                //将应用的appId注册到微信
                api!!.registerApp(ConstantUtils.WX_APP_ID)

                //发送授权登陆，成功后将会在回调方法中处理请求
                if (api!!.isWXAppInstalled()) {
                    //用户已经安装了微信
                    val req = SendAuth.Req()
                    Log.e("====！!@@@@！！！",ConstantUtils.WX_APP_ID)
                    // snsapi_userinfo asks WeChat for permission to read the user's profile, and
                    // the state string is echoed back in the response.
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo_test"
                    api.sendReq(req)

                } else {
                    toast("您尚未安装微信")

                }
            }
            R.id.ib_login_select_qq -> run { toast("敬请期待") }
            R.id.ib_login_select_phonelogin -> run {

                // The theme must be set before openLoginAuth so the page opens with this layout.
                // The application context is used to build the custom views.
                OneKeyLoginManager.getInstance().setAuthThemeConfig(getConfig(applicationContext),null)
                // The first lambda reports whether the auth page opened. On any code other than
                // 1000, it shows the SDK's innerDesc text.
                OneKeyLoginManager.getInstance().openLoginAuth(true, { code, result ->
                    // 授权页拉起结果回调
                    if (code != 1000) {
                        try {
                            val jsonObject = JSONObject(result)
                            val error = jsonObject.optString("innerDesc")
                            toast(error)

                        } catch (e: Exception) {
                            // A result that is not valid JSON is only printed, and the user sees
                            // no message.
                            e.printStackTrace()
                        }
                    }
                }, { code, result ->
                    val jsonObject: JSONObject?
                    try {
                        // Code 1000 here means the user confirmed the login. The token from the
                        // result then goes on to the server exchange. Any other code shows
                        // innerDesc instead.
                        if (code == 1000) {
                            jsonObject = JSONObject(result)
                            //授权token
                            val token = jsonObject.optString("token")

                            flashlogin(token)
                        } else {
                            jsonObject = JSONObject(result)
                            //授权error
                            toast(jsonObject.optString("innerDesc"))

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                })
            }
            // Account login runs in its own screen, and this one stays on the back stack.
            R.id.ib_login_select_userlogin ->run {
                startActivity(LoginActivity::class.java)
            }
        }
    }

    /**
     * Type "2" selects the article whose data becomes the url used as the privacy link.
     */
    private fun getArticles() {
        var typeEntity = CommonRequest.ArticlesApi().setType("2")
        EasyConfig.getInstance().addParam("token", "")
        EasyHttp.post(this)
                .api( typeEntity)
                .request(object:
                        HttpCallbackProxy<HttpData<String>>(this) {
                    override fun onHttpSuccess(result: HttpData<String>) {
                        url = result.getData().toString()
                    }
                })
    }

    /**
     * The first step of the one-key login waits for OpenInstallUtils to supply a uid, then
     * continues in the two-argument overload.
     */
    private fun flashlogin(token: String) {
        EasyConfig.getInstance().addParam("token","")
        OpenInstallUtils.openInstall(object : OpenInstallUtils.OnInstallListener {
            override fun onInstall(uid: String) {
                flashlogin(token, uid)
            }
        })
    }

    /**
     * Sends the SDK token and the uid to FlashLoginApi. Only success is handled, through
     * flashloginHandler.
     */
    private fun flashlogin(token: String,uid: String) {
        EasyHttp.post(this)
                .api(
                        LoginRequest.FlashLoginApi().setToken(token)
                                .setUnid(uid))
                .request(
                        object :
                                HttpCallbackProxy<HttpData<LoginEntity>>(this) {
                            override fun onHttpSuccess(data: HttpData<LoginEntity>) {
                                flashloginHandler(data)
                            }
                        })
    }

    /**
     * Stores every session field from userinfo in SpConfigUtils. If data or userinfo is null, the
     * !! operators throw before anything is stored.
     */
    private fun flashloginHandler(data: HttpData<LoginEntity>) {
        SpConfigUtils.setToken(data.data!!.userinfo!!.token)
        SpConfigUtils.setUserId(data.data!!.userinfo!!.id.toString())
        SpConfigUtils.setNickName(data.data!!.userinfo!!.nickname)
        SpConfigUtils.setAvatar(data.data!!.userinfo!!.avatar)
        SpConfigUtils.setMobile(data.data!!.userinfo!!.mobile)
        SpConfigUtils.setTPRCAppId(data.data!!.userinfo!!.getSDKAppID())
        SpConfigUtils.setUserSig(data.data!!.userinfo!!.userSig)
        SpConfigUtils.setSocketUrl(data.data!!.userinfo!!.socket_url)
        SpConfigUtils.setSocketPort(data.data!!.userinfo!!.socket_port)
        SpConfigUtils.setGuildId(data.data!!.userinfo!!.guild_id)
        SpConfigUtils.setEaseUserName(data.data!!.userinfo!!.easemob_username)
        SpConfigUtils.setEasePassWord(data.data!!.userinfo!!.easemob_password)
        SpConfigUtils.setUniqueId(data.data!!.userinfo!!.unique_id.toString())
        Log.e("userid:",data.data!!.userinfo!!.user_id.toString())
        // Puts the new token into the shared EasyConfig parameters, so later requests from
        // anywhere carry it.
        EasyConfig.getInstance().addParam("token", data.data!!.userinfo!!.token)

        val name = data.data!!.userinfo!!.nickname
        // An empty nickname sends the user to finish the profile, passing unique_id and avatar,
        // and this screen stays open. Otherwise Home opens and this screen finishes.
        if(name.length == 0) {
            PerfectInfoActivity.start(data.data!!.userinfo!!.unique_id.toString(), data.data!!.userinfo!!.avatar)
        }else {
            startActivity(HomeActivity::class.java)
            finish()
        }

    }

}
