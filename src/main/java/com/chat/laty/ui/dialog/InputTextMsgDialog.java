/*
 * Comment input sheet. onCreate docks it at the bottom, asks for the soft keyboard to stay
 * visible, and wires the send button, which passes the trimmed text to the listener and then
 * closes. dismiss is overridden so the listener hears every close made through it, sending
 * included, in the order onTextSend then dismiss.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.EditText;

import com.chat.laty.R;

/**
 * 评论输入框：底部弹出并拉起键盘，点发送把文字交给监听
 */
public class InputTextMsgDialog extends Dialog {

    public interface OnTextSendListener {
        void onTextSend(String msg);

        /**
         * 输入框关闭时回调
         */
        void dismiss();
    }

    private OnTextSendListener mListener;

    public InputTextMsgDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_text_msg);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE requests the keyboard when the window gains focus, so
        // typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        EditText inputView = findViewById(R.id.et_input_text_msg);
        findViewById(R.id.tv_input_text_msg_send).setOnClickListener(v -> {
            // The text is trimmed, so input of only spaces arrives as an empty string; no
            // emptiness check is made here.
            mListener.onTextSend(inputView.getText().toString().trim());
            dismiss();
        });
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        mListener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener is told after the window is removed, so it has to be set before the dialog
        // can close.
        mListener.dismiss();
    }
}
