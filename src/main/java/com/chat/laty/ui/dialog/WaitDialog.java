/*
 * Builds a wait indicator that cannot be cancelled and does not dim the background. Its Builder
 * configures BaseDialog in the constructor, and the setMessage overloads fill or hide the message
 * line.
 */
package com.chat.laty.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chat.laty.R;
import com.hjq.base.BaseDialog;

/**
 * 等待框
 */
public final class WaitDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder> {

        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.wait_dialog);
            setAnimStyle(android.R.style.Animation_Toast);
            setBackgroundDimEnabled(false);
            setCancelable(false);
            setCanceledOnTouchOutside(false);

            mMessageView = findViewById(R.id.tv_wait_message);
        }

        /**
         * Resolves the string resource and delegates, so both overloads share the visibility rule.
         */
        public Builder setMessage(int id) {
            return setMessage(getString(id));
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            // Only null hides the line; an empty string keeps the view visible but blank.
            mMessageView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            return this;
        }
    }
}
