package com.chat.laty.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import com.chat.laty.R
import com.chat.laty.common.MyActivity

/**
 * 拉卡拉收银台：打开下单返回的 counter_url，页面跳转到支付宝、微信时交给对应 App
 */
class LklWebViewActivity : MyActivity() {

    companion object {

        private const val INTENT_KEY_URL = "url"

        @JvmStatic
        fun start(context: Context, url: String?) {
            val intent = Intent(context, LklWebViewActivity::class.java)
            intent.putExtra(INTENT_KEY_URL, url)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var webView: WebView

    override fun getLayoutId(): Int {
        return R.layout.activity_lkl_web_view
    }

    override fun initView() {
        webView = findViewById(R.id.wv_lkl_web_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false
                }
                // alipays://、weixin:// 等地址由对应的 App 打开
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    toast("未安装对应的支付App")
                }
                return true
            }
        }
    }

    override fun initData() {
        webView.loadUrl(intent.getStringExtra(INTENT_KEY_URL) ?: "")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
