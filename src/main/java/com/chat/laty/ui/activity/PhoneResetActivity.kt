/*
 * Lets the user send a code to the stored mobile number and another to a newly typed number, then
 * submits the new number with both codes. mOldMobile decides two things: whether the old-number
 * row is shown, and whether an old code is required at commit. Each send button starts its own
 * CountdownView only after the code request succeeds. A successful commit writes the new number
 * back through SpConfigUtils and closes the page.
 */
package com.chat.laty.ui.activity

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.http.model.HttpData
import com.chat.laty.http.request.LoginRequest
import com.chat.laty.sp.SpConfigUtils
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.widget.view.CountdownView

/** 绑定/修改手机：已有手机号时先验证旧号，再验证新号，提交 user/changemobile */
class PhoneResetActivity : MyActivity() {

    /**
     * Read once when the activity is built. When it is null or empty no number is bound yet, so
     * the old-number section stays hidden and oldCode may be left empty.
     */
    private val mOldMobile: String? = SpConfigUtils.getMobile()

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_reset
    }

    override fun initView() {
        if (!TextUtils.isEmpty(mOldMobile)) {
            findViewById<View>(R.id.ll_phone_reset_old).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_phone_reset_old).text = mOldMobile
        }
        setOnClickListener(R.id.cv_phone_reset_old, R.id.cv_phone_reset_new, R.id.btn_phone_reset_commit)
    }

    @SingleClick
    override fun onClick(view: View) {
        // Read on every click, because both the new-code button and commit need it.
        val mobile = findViewById<EditText>(R.id.et_phone_reset_mobile).text.toString()
        when (view.id) {
            R.id.cv_phone_reset_old -> sendCode(mOldMobile, "verify", R.id.cv_phone_reset_old)
            R.id.cv_phone_reset_new -> {
                // Only the length is checked here, not which characters were typed.
                if (mobile.length != 11) {
                    toast(R.string.common_phone_input_error)
                    return
                }
                sendCode(mobile, "changemobile", R.id.cv_phone_reset_new)
            }
            R.id.btn_phone_reset_commit -> {
                val oldCode = findViewById<EditText>(R.id.et_phone_reset_old_code).text.toString()
                val newCode = findViewById<EditText>(R.id.et_phone_reset_code).text.toString()
                if (mobile.length != 11) {
                    toast(R.string.common_phone_input_error)
                    return
                }
                // With no bound number only newCode is required. With a bound number, both codes
                // must be non-empty.
                if (newCode.isEmpty() || (!TextUtils.isEmpty(mOldMobile) && oldCode.isEmpty())) {
                    toast("请输入验证码")
                    return
                }
                EasyHttp.post(this)
                    .api(LoginRequest.ChangePhoneApi().setNewMobile(mobile).setNewCaptcha(newCode).setOldCaptcha(oldCode))
                    .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                        override fun onHttpSuccess(data: HttpData<Any>) {
                            SpConfigUtils.setMobile(mobile)
                            toast("修改成功")
                            finish()
                        }
                    })
            }
        }
    }

    /**
     * event is sent with the code request as its purpose. countdownId names the button whose
     * countdown starts once the server accepts the request, so a failed send leaves the button
     * usable.
     */
    private fun sendCode(mobile: String?, event: String, countdownId: Int) {
        EasyHttp.post(this)
            .api(LoginRequest.GetCodeApi().setMobile(mobile).setEvent(event))
            .request(object : HttpCallbackProxy<HttpData<Any>>(this) {
                override fun onHttpSuccess(data: HttpData<Any>) {
                    toast(R.string.common_code_send_hint)
                    findViewById<CountdownView>(countdownId).start()
                }
            })
    }
}
