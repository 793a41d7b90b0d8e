/*
 * Bottom sheet that loads a payment page in a WebView with JavaScript on. Its WebViewClient keeps
 * http and https pages inside the view and hands every other scheme to the system through an
 * ACTION_VIEW intent, so an installed app can take over. A failed launch shows a toast. setData
 * picks the title from the payment type and starts loading, and only the close button dismisses.
 */
package com.chat.laty.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.chat.laty.R;
import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;

/**
 *    desc   : 网页支付对话框：在对话框里打开支付页，页面跳转到支付宝、微信时交给对应 App
 */
public final class PayWebViewDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final WebView mWebView;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_pay_web_view);
            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

            mTitleView = findViewById(R.id.tv_pay_web_title);
            mWebView = findViewById(R.id.wv_pay_web);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load ordinary web links itself.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        return false;
                    }
                    // alipays://、weixin:// 等地址由对应的 App 打开
                    try {
                        // Any non-web scheme is parsed into a Uri and offered to whichever
                        // installed app handles it.
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // Any launch failure, such as no app being installed for the scheme, ends
                        // here and shows a toast.
                        ToastUtils.show("未安装对应的支付App");
                    }
                    // Returning true tells the WebView not to load this address itself, whether or
                    // not the launch worked.
                    return true;
                }
            });

            setOnClickListener(R.id.tv_pay_web_close);
        }

        /**
         * @param payType 支付类型，决定标题
         * @param url     支付页地址
         */
        public Builder setData(String payType, String url) {
            // The title is chosen by prefix. For example, "alipay_h5" gets the first title and
            // "wechat_h5" the second, while null or any other value gets the generic title.
            if (payType != null && payType.startsWith("alipay")) {
                mTitleView.setText("支付宝支付");
            } else if (payType != null && payType.startsWith("wechat")) {
                mTitleView.setText("微信支付");
            } else {
                mTitleView.setText("在线支付");
            }
            mWebView.loadUrl(url);
            return this;
        }

        @Override
        public void onClick(View view) {
            // Because of the id check, clicks on any other view do nothing.
            if (view.getId() == R.id.tv_pay_web_close) {
                dismiss();
            }
        }
    }
}
