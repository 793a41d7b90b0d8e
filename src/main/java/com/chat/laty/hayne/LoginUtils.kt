/*
 * Turns the login agreement string into text in which the user agreement and privacy policy titles
 * are tappable links that open BrowserActivity. loginAgreement builds that text and installs
 * LinkMovementMethod, without which the ClickableSpans get no taps. agreementText works on any
 * text; link finds each bracketed title and styles only its first occurrence.
 */
package com.chat.laty.hayne

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chat.laty.R
import com.chat.laty.ui.activity.BrowserActivity

object LoginUtils {

    private const val USER_AGREEMENT_URL = "https://app.example/yonghuxieyi2.html"
    private const val PRIVACY_POLICY_URL = "https://app.example/yingsizhengce2.html"

    /**
     * 登录页的协议文字：《用户协议》和《隐私政策》可点击，用内置浏览器打开
     */
    fun loginAgreement(activity: Activity, textView: AppCompatTextView) {
        textView.text = agreementText(activity, activity.getString(R.string.login_agreement))
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 给文字中的《用户协议》和《隐私政策》加上链接；文字里没有的就不加
     */
    fun agreementText(context: Context, text: CharSequence): CharSequence {
        val builder = SpannableStringBuilder(text)
        link(context, builder, "《用户协议》", USER_AGREEMENT_URL)
        link(context, builder, "《隐私政策》", PRIVACY_POLICY_URL)
        return builder
    }

    private fun link(context: Context, builder: SpannableStringBuilder, title: String, url: String) {
        // indexOf finds only the first match, so a title that appears twice is linked once. A
        // missing title leaves the text unchanged.
        val start = builder.indexOf(title)
        if (start < 0) {
            return
        }
        val end = start + title.length
        // The click span opens the page, and a separate colour span marks the same range with
        // colorConfirm. Exclusive-exclusive flags keep text inserted at either edge outside the
        // link.
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                BrowserActivity.start(context, url)
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorConfirm)),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}
