/*
 * Dialog with name and account inputs. Commit dismisses, then passes both trimmed values to the
 * listener; cancel only dismisses.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.chat.laty.R;

/**
 * 绑定提现支付宝：填写真实姓名和账号后提交给监听
 */
public class BindWithDrawDialog extends Dialog {

    public interface OnWithDrawCommitListener {
        void commit(String name, String account);
    }

    /**
     * Set it before commit can be tapped, because the click handler calls it directly.
     */
    private OnWithDrawCommitListener mListener;

    public BindWithDrawDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_with_draw);
        EditText nameView = findViewById(R.id.et_bind_with_draw_name);
        EditText accountView = findViewById(R.id.et_bind_with_draw_account);
        findViewById(R.id.tv_bind_with_draw_commit).setOnClickListener(v -> {
            dismiss();
            // Values are passed even when empty, so an untouched form yields "" and "", and the
            // listener must check them.
            mListener.commit(nameView.getText().toString().trim(), accountView.getText().toString().trim());
        });
        findViewById(R.id.tv_bind_with_draw_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnWithDrawCommitListener(OnWithDrawCommitListener listener) {
        mListener = listener;
    }
}
