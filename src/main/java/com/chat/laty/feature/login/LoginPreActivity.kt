/*
 * Shows the screen before login, which offers two routes: loginBtn opens the SyLoginUtils view,
 * and ll_login_wechat goes to WeChat login, which needs the agreement checkbox ticked. The
 * companion flag makes start do nothing while an instance is alive, so repeated calls do not stack
 * copies of this screen, and onDestroy clears the flag.
 */
package com.chat.laty.feature.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.chat.laty.R
import com.chat.laty.aop.SingleClick
import com.chat.laty.common.MyActivity
import com.chat.laty.hayne.LoginUtils
import com.chat.laty.hayne.SyLoginUtils
import com.chat.laty.hayne.WechatUtils
import com.chat.laty.ui.dialog.MessageDialog

/**
 * 登录页
 */
class LoginPreActivity : MyActivity() {

    companion object {
        /**
         * The flag lives in the companion object, so it is shared by every caller in the process.
         * It is set on the first start, and any later call returns at once until onDestroy clears
         * it.
         */
        private var hasCallStart = false

        fun start(context: Context) {
            if (hasCallStart) {
                return
            }
            hasCallStart = true
            val intent = Intent(context, LoginPreActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_pre
    }

    override fun initView() {
        LoginUtils.loginAgreement(
            this,
            findViewById<AppCompatTextView>(R.id.tv_login_agreement)
        )
        setOnClickListener(R.id.loginBtn, R.id.ll_login_wechat)
    }

    @SingleClick
    override fun onClick(v: View?) {
        if (v?.id == R.id.loginBtn) {
            // Each tap builds a new SyLoginUtils bound to this activity before showing its view.
            SyLoginUtils(this@LoginPreActivity).showSyView()
        } else if (v?.id == R.id.ll_login_wechat) {
            wechatLogin()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this reset, a later start call may open the page again; a page recreated for a
        // configuration change still exists, so the guard stays.
        if (!isChangingConfigurations) hasCallStart = false
    }

    /**
     * 微信登录
     */
    private fun wechatLogin() {
        // If the box is not ticked, the dialog only ticks it when confirmed, and the user must tap
        // WeChat login again.
        if (findViewById<AppCompatCheckBox>(R.id.cb_login_agreement).isChecked) {
            WechatUtils.wxLogin(this)
        } else {
            MessageDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请阅读并同意相关协议")
                .setListener {
                    findViewById<AppCompatCheckBox>(R.id.cb_login_agreement).isChecked = true
                }
                .show()
        }
    }
}
