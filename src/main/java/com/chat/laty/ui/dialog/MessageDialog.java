/*
 * General message dialog built from title, message, confirm and cancel views. The setters fill or
 * hide these views, and onClick closes the dialog before telling the listener. The field holds the
 * plain BaseDialog.OnListener, so confirm always reaches it. Cancel is reported only when the
 * caller passed the richer OnListener declared here. Title and cancel hide themselves for empty
 * text; the message view does not.
 */
package com.chat.laty.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.aop.SingleClick;
import com.chat.laty.hayne.LoginUtils;
import com.hjq.base.BaseDialog;

/**
 * 消息对话框：标题、内容、确定与取消
 */
public final class MessageDialog {

    /**
     * Adds a cancel callback with an empty default, so an implementor may override onConfirm
     * alone.
     */
    public interface OnListener extends BaseDialog.OnListener {

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final TextView mTitleView;
        private final TextView mMessageView;
        private final TextView mConfirmView;
        private final TextView mCancelView;

        private BaseDialog.OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_message);

            mTitleView = findViewById(R.id.tv_message_title);
            mMessageView = findViewById(R.id.tv_message_message);
            mConfirmView = findViewById(R.id.tv_message_confirm);
            mCancelView = findViewById(R.id.tv_message_cancel);
            setOnClickListener(R.id.tv_message_confirm, R.id.tv_message_cancel);
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            // TextUtils.isEmpty treats null and "" alike, so either one hides the title and frees
            // its space.
            mTitleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        /**
         * 内容中的《用户协议》和《隐私政策》可点击打开
         */
        public Builder setMessage(Context context, CharSequence text) {
            // LoginUtils builds the clickable text from the given text. The LinkMovementMethod is
            // what lets taps reach its link spans.
            mMessageView.setText(LoginUtils.INSTANCE.agreementText(context, text));
            mMessageView.setMovementMethod(LinkMovementMethod.getInstance());
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            mConfirmView.setText(text);
            return this;
        }

        /**
         * 为空时不显示取消按钮
         */
        public Builder setCancel(CharSequence text) {
            mCancelView.setText(text);
            // Passing "" or null hides the button, leaving confirm as the single action.
            mCancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        /**
         * 只关心确定时可传 BaseDialog.OnListener
         */
        public Builder setListener(BaseDialog.OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            // Both buttons close the dialog first and then report; with no listener, a click only
            // closes.
            dismiss();
            if (mListener == null) {
                return;
            }
            // Buttons are matched by view identity against the stored fields, not by id.
            if (view == mConfirmView) {
                mListener.onConfirm(getDialog());
            } else if (view == mCancelView && mListener instanceof OnListener) {
                ((OnListener) mListener).onCancel(getDialog());
            }
        }
    }
}
