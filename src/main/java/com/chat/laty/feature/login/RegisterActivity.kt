/*
 * Runs the registration screen: phone, SMS code and password inputs, a countdown button that
 * requests an SMS code, and an agreement text with two tappable links. The code button checks the
 * phone length, shows a CaptchaDialog, and its captcha and key go with the SMS request in
 * getSmsCode. The commit button checks the phone and the agreement checkbox, gets an id from
 * OpenInstallUtils, and sends it with the form to the register API. On success registerHandler
 * saves the returned user info to SpConfigUtils and the shared EasyConfig token. It then opens the
 * profile or home screen and closes this one.
 */
package com.chat.laty.feature.login

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.feature.home.HomeActivity
import com.chat.laty.feature.login.entity.LoginEntity
import com.chat.laty.hayne.OpenInstallUtils
import com.chat.laty.helper.InputTextHelper
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.CommonRequest
import com.chat.laty.http.request.LoginRequest
import com.chat.laty.sp.SpConfigUtils
import com.chat.laty.ui.activity.BrowserActivity
import com.chat.laty.ui.dialog.CaptchaDialog
import com.hjq.http.EasyConfig
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.widget.view.ClearEditText
import com.hjq.widget.view.CountdownView
import com.hjq.widget.view.PasswordEditText

class RegisterActivity : MyActivity() {
    override fun getLayoutId(): Int = R.layout.activity_register

    @SingleClick
    override fun onClick(view: View?) {
        // Handles only the countdown and commit ids; a null view or any other id falls through and
        // does nothing.
        when (view?.id) {
            com.chat.quelian.R.id.btn_register_commit -> {
                registerCommit()
            }
            com.chat.quelian.R.id.cv_register_countdown -> {
                // An entry whose length is not exactly 11 characters, say 10 digits, gets a toast
                // and no captcha dialog, so no SMS request is sent.
                if (findViewById<ClearEditText>(R.id.et_register_phone).text.toString().length != 11) {
                    toast(R.string.common_phone_input_error)
                    return
                }
                showCaptchaDialog()
            }
        }
    }

    override fun initView() {
        setOnClickListener(com.chat.quelian.R.id.cv_register_countdown, com.chat.quelian.R.id.btn_register_commit)
        // Links the phone, code and password fields to the commit button through the helper.
        InputTextHelper.with(this)
            .addView(findViewById(R.id.et_register_phone))
            .addView(findViewById(R.id.et_register_code))
            .addView(findViewById(R.id.et_register_password))
            .setMain(findViewById(R.id.btn_register_commit)).build()
    }

    /**
     * Builds the agreement text from one string resource and sets a clickable span and a colour
     * span over each of two bracketed markers in it.
     */
    override fun initData() {
        val spannableString = SpannableStringBuilder()
        spannableString.append(getString(R.string.login_agreement))
        val userAgreementSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                BrowserActivity.start(
                    context,
                    "https://app.example/yonghuxieyi2.html"
                )
            }
        }
        // The resource must contain this marker: if it is missing, indexOf returns -1 and setSpan
        // throws on the negative start.
        val userAgreementStart =
            getString(R.string.login_agreement)
                .indexOf("《用户协议》")
        // The end is exclusive, so the span covers exactly the marker's characters.
        val userAgreementEnd = userAgreementStart + "《用户协议》".length
        spannableString.setSpan(
            userAgreementSpan,
            userAgreementStart,
            userAgreementEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<AppCompatTextView>(R.id.tv_register_agreement).text = spannableString
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.colorConfirm)),
            userAgreementStart, userAgreementEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val privacyPolicySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                BrowserActivity.start(context, "https://app.example/yingsizhengce2.html")
            }
        }
        val privacyPolicyStart =
            getString(R.string.login_agreement)
                .indexOf("《隐私政策》")
        val privacyPolicyEnd =
            privacyPolicyStart + "《隐私政策》".length

        spannableString.setSpan(
            privacyPolicySpan,
            privacyPolicyStart,
            privacyPolicyEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<AppCompatTextView>(R.id.tv_register_agreement).text = spannableString
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.colorConfirm)),
            privacyPolicyStart, privacyPolicyEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is what passes taps on the text to the ClickableSpans; without it the
        // links never fire.
        findViewById<AppCompatTextView>(R.id.tv_register_agreement).movementMethod =
            LinkMovementMethod.getInstance()
        // This final assignment comes after all four spans and the movement method are set.
        findViewById<AppCompatTextView>(R.id.tv_register_agreement).text = spannableString
    }
    /**
     * Opens the captcha dialog, whose result feeds the SMS request with the event "register".
     */
    private fun showCaptchaDialog() {
        CaptchaDialog.Builder(this)
            .setListener { _, captcha, captchaKey ->
                getSmsCode(captcha, captchaKey)
            }
            .show()
    }
    /**
     * Defaults to null captcha values, but the only caller here always passes the dialog's values.
     */
    private fun getSmsCode(captcha: String? = null, captchaKey : String? = null){
        EasyHttp.post(this)
            .api(
                LoginRequest.GetCodeApi()
                    .setMobile(findViewById<ClearEditText>(R.id.et_register_phone).text.toString())
                    .setEvent("register")
                    .setCaptcha(captcha)
                    .setCaptchaKey(captchaKey)
            )
            .request(object : HttpCallbackProxy<HttpData<*>>(this) {
                override fun onHttpSuccess(data: HttpData<*>) {
                    toast(R.string.common_code_send_hint)
                    // Starting the countdown only after the server answers keeps the button from
                    // counting down for a request that was never sent.
                    findViewById<CountdownView>(R.id.cv_register_countdown).start()
                }
                override fun onHttpFail(throwable: Throwable) {
                    toast(throwable.message)
                    findViewById<CountdownView>(R.id.cv_register_countdown).start()
                }
            })
    }
    /**
     * Checks run in order, phone length first and then the agreement checkbox. Only when both pass
     * is the registration request sent.
     */
    private fun registerCommit() {
        if (findViewById<ClearEditText>(R.id.et_register_phone).text.toString().length != 11) {
            toast(R.string.common_phone_input_error)
            return
        }
        if (!findViewById<AppCompatCheckBox>(R.id.cb_register_agreement).isChecked) {
            toast(R.string.common_agreement)
            return
        }
        // The request waits until OpenInstallUtils hands back an id, which may be null and is sent
        // as the Unid field.
        OpenInstallUtils.openInstall {
            register(it)
        }
    }
    /**
     * Sends the phone, code and password exactly as typed, with no trimming.
     */
    private fun register(uid: String?){
        // Clears the global token parameter before this request. It is set again only in
        // registerHandler once registration succeeds.
        EasyConfig.getInstance().addParam("token", "")
        EasyHttp.post(this)
            .api(
                LoginRequest.RegisterApi()
                    .setMobile(findViewById<ClearEditText>(R.id.et_register_phone).text.toString())
                    .setCode(findViewById<AppCompatEditText>(R.id.et_register_code).text.toString())
                    .setPassword(findViewById<PasswordEditText>(R.id.et_register_password).text.toString())
                    .setUnid(uid)
            )
            .request(object : HttpCallbackProxy<HttpData<LoginEntity>>(this) {
                // Only success is overridden here; the proxy handles failures.
                override fun onHttpSuccess(data: HttpData<LoginEntity>) {
                    registerHandler(data)
                }
            })
    }
    /**
     * Assumes data.data and its userinfo are present, since each field is read without a null
     * check.
     */
    internal fun registerHandler(data : HttpData<LoginEntity>){
        toast(R.string.register_succeed)
        // Each value is saved so later screens can read the session without the response.
        SpConfigUtils.setToken(data.data.userinfo.token)
        SpConfigUtils.setUserId(data.data.userinfo.id.toString())
        SpConfigUtils.setNickName(data.data.userinfo.nickname)
        SpConfigUtils.setAvatar(data.data.userinfo.avatar)
        SpConfigUtils.setTPRCAppId(data.data.userinfo.sdkAppID)
        SpConfigUtils.setUserSig(data.data.userinfo.userSig)
        SpConfigUtils.setSocketUrl(data.data.userinfo.socket_url)
        SpConfigUtils.setSocketPort(data.data.userinfo.socket_port)
        SpConfigUtils.setGuildId(data.data.userinfo.guild_id)
        SpConfigUtils.setEaseUserName(data.data.userinfo.easemob_username)
        SpConfigUtils.setEasePassWord(data.data.userinfo.easemob_password)
        SpConfigUtils.setUniqueId(data.data.userinfo.unique_id.toString())
        // From here on, every EasyHttp request carries the new token.
        EasyConfig.getInstance().addParam("token", data.data.userinfo.token)
        // A new account without a nickname still has to complete its profile
        if (data.data.userinfo.nickname.isEmpty()) {
            // PerfectInfoActivity gets the unique id and avatar so the profile can be finished
            // under the new account.
            PerfectInfoActivity.start(data.data.userinfo.unique_id.toString(), data.data.userinfo.avatar)
        }else{
            startActivity(HomeActivity::class.java)
        }
        // Finishes in both branches, so back does not return to the registration form.
        finish()
    }

    /**
     * Fetches an agreement URL from the server and opens it in BrowserActivity.
     */
    private fun getUserAgreement() {
        EasyHttp.post(this)
            .api(
                CommonRequest.UserAgreementApi()
            )
            .request(object : HttpCallbackProxy<HttpData<String>>(this) {
                override fun onHttpSuccess(result: HttpData<String>) {
                    BrowserActivity.start(activity, result.data)
                }
            })
    }
}
