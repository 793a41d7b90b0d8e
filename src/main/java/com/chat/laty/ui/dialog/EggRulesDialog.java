/*
 * Bottom sheet showing the egg-smashing rules page in a full-width WebView. setUrl starts loading
 * the given address, and the close button, the only registered view, dismisses it.
 */
package com.chat.laty.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.chat.laty.R;
import com.hjq.base.BaseDialog;

/**
 * 砸蛋规则：在对话框里打开规则网页
 */
public final class EggRulesDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final WebView mWebView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_egg_rules);
            setGravity(Gravity.BOTTOM);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mWebView = findViewById(R.id.wv_egg_rules);
            setOnClickListener(R.id.tv_egg_rules_close);
        }

        public Builder setUrl(String url) {
            mWebView.loadUrl(url);
            return this;
        }

        @Override
        public void onClick(View view) {
            // No view check is needed here, since the close button is the only view sent to this
            // listener.
            dismiss();
        }
    }
}
