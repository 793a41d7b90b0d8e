/*
 * Confirmation step for real-name verification. setNameAndID shows the entered name and ID number
 * on two lines. Commit closes the dialog and asks the listener to submit, and cancel only closes.
 * The info view is found in onCreate, so setNameAndID must follow show.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.chat.laty.R;

/**
 * 实名认证确认：显示姓名和身份证号，确认后交给监听提交
 */
public class RealAuthTipsDialog extends Dialog {

    public interface OnCommitInfoListener {
        void commit();
    }

    private TextView mInfoView;
    private OnCommitInfoListener mListener;

    public RealAuthTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_real_auth_tips);
        mInfoView = findViewById(R.id.tv_real_auth_info);
        findViewById(R.id.tv_real_auth_commit).setOnClickListener(v -> {
            // The dialog closes before the callback, so the submit starts with the dialog already
            // gone.
            dismiss();
            mListener.commit();
        });
        findViewById(R.id.tv_real_auth_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * 须在 show 之后调用
     */
    public void setNameAndID(String name, String idCard) {
        // For example, name "N" and idCard "X" give "姓名：N" on one line above "身份证号：X".
        mInfoView.setText("姓名：" + name + "\n身份证号：" + idCard);
    }

    public void setOnCommitInfoListener(OnCommitInfoListener listener) {
        mListener = listener;
    }
}
