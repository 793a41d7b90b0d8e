/*
 * Dialog whose layout provides a remark field and two buttons. Confirm dismisses first and then
 * passes the trimmed remark to the listener; cancel only dismisses.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.chat.laty.R;

/**
 * 添加好友：填写备注后点发送，备注交给监听
 */
public class AddFriendDialog extends Dialog {

    public interface AddFriendLinstener {
        void remark(String remark);
    }

    /**
     * Set it with setAddFriendLinstener before showing, because the confirm handler calls it
     * directly.
     */
    private AddFriendLinstener mListener;

    public AddFriendDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_friend);
        EditText remarkView = findViewById(R.id.et_add_friend_remark);
        findViewById(R.id.tv_add_friend_confirm).setOnClickListener(v -> {
            dismiss();
            // The remark may be empty after trimming ("  " becomes "") and is passed on as it is.
            mListener.remark(remarkView.getText().toString().trim());
        });
        findViewById(R.id.tv_add_friend_cancel).setOnClickListener(v -> dismiss());
    }

    public void setAddFriendLinstener(AddFriendLinstener listener) {
        mListener = listener;
    }
}
