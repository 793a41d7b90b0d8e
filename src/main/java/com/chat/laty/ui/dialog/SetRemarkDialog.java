/*
 * Asks for a remark name in a text field and hands the trimmed text to the listener on confirm,
 * while cancel only closes. No window gravity or size is set, so the dialog keeps the theme's
 * placement.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.chat.laty.R;

/**
 * 设置备注：输入备注名后点确定，备注交给监听
 */
public class SetRemarkDialog extends Dialog {

    public interface OnSetRemarkListener {
        void onRemark(String remark);
    }

    private OnSetRemarkListener mListener;

    public SetRemarkDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_remark);
        EditText remarkView = findViewById(R.id.et_set_remark);
        findViewById(R.id.tv_set_remark_confirm).setOnClickListener(v -> {
            dismiss();
            // Leading and trailing spaces are dropped, so a blank entry arrives as an empty string
            // and the listener decides what that means.
            mListener.onRemark(remarkView.getText().toString().trim());
        });
        findViewById(R.id.tv_set_remark_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnSetRemarkListener(OnSetRemarkListener listener) {
        mListener = listener;
    }
}
