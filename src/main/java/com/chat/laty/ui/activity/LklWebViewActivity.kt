/*
 * Hands the given URL, null included, straight to BrowserActivity.start without any checks.
 */
package com.chat.laty.ui.activity

import android.content.Context

/**
 * 拉卡拉收银台：下单返回的 counter_url 用内置浏览器打开，跳转支付宝、微信时交给对应 App
 */
object LklWebViewActivity {

    @JvmStatic
    fun start(context: Context, url: String?) {
        BrowserActivity.start(context, url)
    }
}
