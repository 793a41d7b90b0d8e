/*
 * Dialog that collects one line of text. Confirm dismisses, then hands the trimmed input to
 * OnAddReplyListener; cancel just dismisses without calling it.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.chat.laty.R;

/**
 * 添加打招呼语：输入内容后点确定，内容交给监听保存
 */
public class AddReplyDialog extends Dialog {

    public interface OnAddReplyListener {
        void add(String text);
    }

    /**
     * Set it before showing, because the confirm handler calls it directly.
     */
    private OnAddReplyListener mListener;

    public AddReplyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_reply);
        // Looked up once in onCreate and captured by the click lambda, so the text is read at the
        // moment of the tap.
        EditText textView = findViewById(R.id.et_add_reply_text);
        findViewById(R.id.tv_add_reply_confirm).setOnClickListener(v -> {
            dismiss();
            mListener.add(textView.getText().toString().trim());
        });
        findViewById(R.id.tv_add_reply_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnAddReplyListener(OnAddReplyListener listener) {
        mListener = listener;
    }
}
