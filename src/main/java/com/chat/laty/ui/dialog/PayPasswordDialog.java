/*
 * Password entry dialog. The Builder watches the password field, and once the text is exactly
 * LENGTH characters long it closes the dialog and hands the text to onCompleted. The cancel button
 * closes it and calls onCancel, which does nothing unless overridden. The listener is used at both
 * of those moments, so it has to be set before input starts.
 */
package com.chat.laty.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.laty.R;
import com.hjq.base.BaseDialog;

/**
 * 密码对话框：输满 6 位数字即回调
 */
public final class PayPasswordDialog {

    /**
     * Number of characters that completes entry.
     */
    private static final int LENGTH = 6;

    public interface OnListener {

        void onCompleted(BaseDialog dialog, String password);

        default void onCancel(BaseDialog dialog) {}
    }

    public static final class Builder extends BaseDialog.Builder<Builder> implements TextWatcher {

        private final TextView mTitleView;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_pay_password);
            mTitleView = findViewById(R.id.tv_pay_password_title);
            EditText passwordView = findViewById(R.id.et_pay_password);
            // The builder itself is the TextWatcher, so each edit reaches afterTextChanged below.
            passwordView.addTextChangedListener(this);
            setOnClickListener(R.id.tv_pay_password_cancel);
        }

        public Builder setTitle(CharSequence text) {
            mTitleView.setText(text);
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            dismiss();
            mListener.onCancel(getDialog());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This fires only when the length equals LENGTH exactly. Typing the sixth character of
            // "123456" triggers it, but text that jumps from five characters straight to seven
            // does not.
            if (s.length() == LENGTH) {
                // The dialog closes before reporting, so the listener receives a dialog that is
                // already dismissed.
                dismiss();
                mListener.onCompleted(getDialog(), s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {}
    }
}
