/*
 * Shows a web page inside the app. start checks and packs the address, initView sets up the
 * WebView and its clients, and initData loads the address. Back presses walk the page history
 * before closing the screen.
 */
package com.chat.laty.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.chat.laty.R
import com.chat.laty.common.MyActivity

/**
 * 内置浏览器
 */
class BrowserActivity : MyActivity() {

    companion object {

        private const val INTENT_KEY_URL = "url"

        fun start(context: Context, url: String?) {
            // Null or empty addresses open nothing, so a launch made through start always carries
            // a non-empty extra.
            if (url.isNullOrEmpty()) {
                return
            }
            val intent = Intent(context, BrowserActivity::class.java)
            intent.putExtra(INTENT_KEY_URL, url)
            if (context !is Activity) {
                // Starting an activity from a non-Activity context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var webView: WebView

    override fun getLayoutId(): Int {
        return R.layout.activity_browser
    }

    override fun initView() {
        webView = findViewById(R.id.wv_browser_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Web addresses stay in the WebView, and any other scheme is handed to the
                    // system. Returning true keeps the WebView from trying to load that address
                    // itself.
                    return false
                }
                // alipays://、weixin:// 等地址由对应的 App 打开
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (e: Exception) {
                    toast("未安装对应的App")
                }
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                // The page's title replaces the title bar text whenever one arrives.
                titleBar?.title = title
            }
        }
    }

    override fun initData() {
        // Must run after initView, which assigns webView. The !! holds only for launches made
        // through start.
        webView.loadUrl(intent.getStringExtra(INTENT_KEY_URL)!!)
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
