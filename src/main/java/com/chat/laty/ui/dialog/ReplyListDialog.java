/*
 * Bottom sheet of saved greetings. setData adds one tappable row per greeting, and a tap closes
 * the sheet and passes that greeting's content to itemClick. The add button closes the sheet and
 * calls addReply. The list view is found in onCreate, on first show, so setData must follow show.
 * The listener is read only when a row or the add button is tapped.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.ui.bean.ReplyListBean;

import java.util.List;

/**
 * 快捷打招呼：列出保存的打招呼语，点中一条即发送，也可去添加
 */
public class ReplyListDialog extends Dialog {

    public interface OnReplyItemListener {
        void itemClick(String content);

        void addReply();
    }

    private LinearLayout mListLayout;
    private OnReplyItemListener mListener;

    public ReplyListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reply_list);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mListLayout = findViewById(R.id.ll_reply_list);
        findViewById(R.id.tv_reply_list_add).setOnClickListener(v -> {
            dismiss();
            // The sheet closes before addReply is called, so it is gone whatever the listener does
            // next.
            mListener.addReply();
        });
    }

    /**
     * 须在 show 之后调用
     */
    public void setData(List<ReplyListBean.DataDTO> list) {
        for (ReplyListBean.DataDTO item : list) {
            // Rows are appended without clearing, so calling setData twice lists every greeting
            // twice.
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_text, mListLayout, false);
            row.setText(item.getContent());
            row.setOnClickListener(v -> {
                dismiss();
                // Passes the same text shown on the row, read from the item at tap time.
                mListener.itemClick(item.getContent());
            });
            mListLayout.addView(row);
        }
    }

    public void setOnReplyItemListener(OnReplyItemListener listener) {
        mListener = listener;
    }
}
