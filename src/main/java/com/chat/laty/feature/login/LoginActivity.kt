/*
 * Runs the phone-number login screen, where the user asks for an SMS code and then signs in, or
 * switches to WeChat login. Asking for a code goes through onClick, which checks the phone length
 * and opens the captcha dialog, then getSmsCode, whose success starts the countdown view. Signing
 * in goes from login() (input checks) to phoneLogin() (request) to loginResultHandler(), which
 * stores the returned user fields in SpConfigUtils, sets the shared token parameter and opens the
 * next screen. Both phone and WeChat login need the agreement checkbox ticked, and
 * showMessageDialog can tick it for the user.
 */
package com.chat.laty.feature.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.HomeActivity
import com.chat.laty.feature.login.entity.LoginEntity
import com.chat.laty.hayne.LoginUtils
import com.chat.laty.hayne.WechatUtils
import com.chat.laty.helper.InputTextHelper
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.CommonRequest
import com.chat.laty.http.request.LoginRequest
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.activity.BrowserActivity
import com.chat.laty.ui.activity.ForgetPwdActivity
import com.chat.laty.ui.dialog.CaptchaDialog
import com.chat.laty.ui.dialog.MessageDialog
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.toast.ToastUtils
import com.hjq.widget.view.ClearEditText
import com.hjq.widget.view.CountdownView
import android.util.Log

/**
 * 登录页
 */
class LoginActivity : MyActivity() {

    companion object {

        /**
         * Starting an activity from a context that is not an Activity needs
         * FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
         */
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        setOnClickListener(
            com.chat.quelian.R.id.btn_login_commit,
            R.id.tv_login_forget,
            R.id.tv_login_register,
            R.id.ll_login_wechat,
            com.chat.quelian.R.id.ct_code
        )

        InputTextHelper.with(this)
            .addView(findViewById<ClearEditText>(R.id.et_login_phone))
            .addView(findViewById<EditText>(R.id.et_login_password))
            .setMain(findViewById<View>(R.id.btn_login_commit) as AppCompatButton?)
            .build()

        LoginUtils.loginAgreement(
            this,
            findViewById<AppCompatTextView>(R.id.tv_login_agreement)
        )
    }

    @SingleClick
    override fun onClick(v: View?) {
        // The `!!` throws if a null view is passed, so callers must supply the clicked view.
        when (v!!.id) {
            com.chat.quelian.R.id.ct_code -> {
                // Only the length is checked, not the characters: a 10-character entry such as
                // "1380013800" is rejected here and no captcha dialog opens.
                if (findViewById<ClearEditText>(R.id.et_login_phone).text.toString().length != 11) {
                    toast(R.string.common_phone_input_error)
                    return
                }
                showCaptchaDialog()
            }
            com.chat.quelian.R.id.btn_login_commit -> {
                login()
            }
            R.id.tv_login_forget -> {
                startActivity(ForgetPwdActivity::class.java)
            }
            R.id.tv_login_register -> {
                startActivity(RegisterActivity::class.java)
            }
            R.id.ll_login_wechat -> {
                wechatLogin()
            }
            else -> {}
        }
    }

    /**
     * 显示滑块验证对话框
     */
    private fun showCaptchaDialog() {
        // The SMS request is sent only from the dialog listener, so a code is requested only after
        // the captcha is finished; its captcha and key are passed on unchanged.
        CaptchaDialog.Builder(this)
            .setListener { dialog, captcha, captchaKey ->
                getSmsCode(captcha, captchaKey)
            }
            .show()
    }

    /**
     * 获取验证码、携带滑块验证的信息
     */
    private fun getSmsCode(captcha: String? = null, captchaKey: String? = null) {
        // The number is read from the field again when the request is built, so an edit made while
        // the dialog was open is what gets sent.
        EasyHttp.post(this)
            .api(
                LoginRequest.GetCodeApi()
                    .setMobile(findViewById<ClearEditText>(R.id.et_login_phone).text.toString())
                    .setEvent("mobilelogin")
                    .setCaptcha(captcha)
                    .setCaptchaKey(captchaKey)
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(data: HttpData<*>) {
                    toast(R.string.common_code_send_hint)
                    // The countdown runs on ct_code, the same view whose click asked for the code.
                    findViewById<CountdownView>(R.id.ct_code).start()
                }

                override fun onHttpFail(e: Throwable) {
                    toast(e.message)
                }
            })
    }

    /**
     * 微信登录
     */
    private fun wechatLogin() {
        if (findViewById<AppCompatCheckBox>(R.id.cb_login_agreement).isChecked) {
            WechatUtils.wxLogin(this)
        } else {
            showMessageDialog()
        }
    }

    /**
     * 登录
     */
    private fun login() {
        // The checks run in order: phone length, a non-empty second field, then the agreement box.
        // The first one that fails returns, and no request is sent.
        if (findViewById<ClearEditText>(R.id.et_login_phone).text.toString().length != 11) {
            toast(R.string.common_phone_input_error)
            return
        }

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_login_password).text.toString())) {
            toast("请输入验证码")
            return
        }

        // Confirming the dialog only ticks the box and does not retry the login, so the user must
        // tap the button again.
        if (!findViewById<AppCompatCheckBox>(R.id.cb_login_agreement).isChecked) {
            showMessageDialog()
            return
        }

        phoneLogin()
    }

    /**
     * login() and wechatLogin() both use this dialog; its listener ticks the agreement checkbox.
     */
    private fun showMessageDialog() {
        MessageDialog.Builder(this)
            .setTitle("提示")
            .setMessage(this, "请阅读并同意《用户协议》和《隐私政策》")
            .setListener {
                findViewById<AppCompatCheckBox>(R.id.cb_login_agreement).isChecked = true
            }
            .show()
    }

    /**
     * 手机号登录
     */
    private fun phoneLogin() {
        // The shared token parameter is overwritten before the login request, so that request does
        // not carry a token from an earlier session.
        EasyConfig.getInstance().addParam("token", "")
        EasyHttp.post(this)
            .api(
                LoginRequest.LoginCodeApi()
                    .setAccount(findViewById<ClearEditText>(R.id.et_login_phone).text.toString())
                    .setPassword(findViewById<EditText>(R.id.et_login_password).text.toString())
            )
            .request(object : HttpCallbackProxy<HttpData<LoginEntity>>(this) {
                override fun onHttpSuccess(data: HttpData<LoginEntity>) {
                    loginResultHandler(data)
                }

                override fun onHttpFail(e: Throwable) {
                    // Failures are only shown as a toast; the screen stays open so the user can
                    // try again.
                    ToastUtils.show(e.message)
                }
            })
    }

    /**
     * 登录结果处理
     */
    private fun loginResultHandler(data: HttpData<LoginEntity>) {
        SpConfigUtils.setToken(data.data.userinfo.token)
        SpConfigUtils.setUserId(data.data.userinfo.id.toString())
        SpConfigUtils.setNickName(data.data.userinfo.nickname)
        SpConfigUtils.setAvatar(data.data.userinfo.avatar)
        SpConfigUtils.setMobile(data.data.userinfo.mobile)
        SpConfigUtils.setTPRCAppId(data.data.userinfo.SDKAppID)
        SpConfigUtils.setUserSig(data.data.userinfo.userSig)
        SpConfigUtils.setSocketUrl(data.data.userinfo.socket_url)
        SpConfigUtils.setSocketPort(data.data.userinfo.socket_port)
        SpConfigUtils.setGuildId(data.data.userinfo.guild_id)
        SpConfigUtils.setEaseUserName(data.data.userinfo.easemob_username)
        SpConfigUtils.setEasePassWord(data.data.userinfo.easemob_password)
        SpConfigUtils.setUniqueId(data.data.userinfo.unique_id.toString())
        Log.e("userid:",data.data.userinfo.user_id.toString())
        EasyConfig.getInstance().addParam("token", data.data.userinfo.token)

        // An empty nickname sends the user to PerfectInfoActivity with the unique id and avatar;
        // otherwise HomeActivity opens. Both paths call finish, so Back does not return to this
        // login screen.
        if (data.data.userinfo.nickname.length == 0) {
            PerfectInfoActivity.start(
                data.data.userinfo.unique_id.toString(),
                data.data.userinfo.avatar
            )
            finish()
        } else {
            startActivity(HomeActivity::class.java)
            finish()
        }
    }

    /**
     * 用户协议
     */
    private fun getUserAgreement() {
        // The response's data is passed to BrowserActivity; no failure handler is overridden here.
        EasyHttp.post(this)
            .api(CommonRequest.UserAgreementApi())
            .request(object : HttpCallbackProxy<HttpData<String>>(this) {
                override fun onHttpSuccess(result: HttpData<String>) {
                    BrowserActivity.start(activity, result.data)
                }
            })
    }
}
