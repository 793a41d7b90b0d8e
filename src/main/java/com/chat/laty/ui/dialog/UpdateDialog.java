/*
 * Builds an update prompt whose setters fill in the version line and change log, choose whether it
 * may be closed, and store the download address. The update button hands that address to whatever
 * app handles a view intent for it, such as a browser, and leaves the dialog open. Only the close
 * button closes it, or back and outside taps when it is cancelable.
 */
package com.chat.laty.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.aop.SingleClick;
import com.hjq.base.BaseDialog;

/**
 * 版本更新：立即更新时用浏览器下载新版本；强制更新时不能关闭
 */
public final class UpdateDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mNameView;
        private final TextView mContentView;
        private final TextView mCloseView;

        private String mDownloadUrl;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_update);
            mNameView = findViewById(R.id.tv_update_name);
            mContentView = findViewById(R.id.tv_update_content);
            mCloseView = findViewById(R.id.tv_update_close);
            setOnClickListener(R.id.tv_update_update, R.id.tv_update_close);
        }

        public Builder setVersionName(CharSequence name) {
            // The name is shown after a fixed prefix on the same line.
            mNameView.setText("发现新版本 " + name);
            return this;
        }

        public Builder setUpdateLog(CharSequence text) {
            mContentView.setText(text);
            return this;
        }

        /**
         * 强制更新：隐藏关闭按钮，也不能点外面或返回关闭
         */
        public Builder setForceUpdate(boolean force) {
            // GONE hides the close button and frees its space. With setCancelable(false), neither
            // back nor an outside tap dismisses, so a forced prompt stays up even after the update
            // button is tapped.
            mCloseView.setVisibility(force ? View.GONE : View.VISIBLE);
            setCancelable(!force);
            return this;
        }

        public Builder setDownloadUrl(String url) {
            mDownloadUrl = url;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // The close button is matched by the stored view and the update button by id; other
            // views fall through and do nothing.
            if (view == mCloseView) {
                dismiss();
            } else if (view.getId() == R.id.tv_update_update) {
                // Opening the download does not dismiss the dialog, so returning to the app finds
                // it still shown.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl)));
            }
        }
    }
}
