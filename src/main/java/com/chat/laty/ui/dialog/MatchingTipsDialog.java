/*
 * Prompt shown after a failed match, offering two choices, next and leave. Each choice is
 * forwarded straight to the listener. Neither button dismisses the dialog, so the listener decides
 * whether to close it and what happens next.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.chat.laty.R;

/**
 * 匹配失败提示：继续匹配或离开，由监听决定去向
 */
public class MatchingTipsDialog extends Dialog {

    public interface OnMatchingTipsListener {
        void next();

        void leave();
    }

    private OnMatchingTipsListener mListener;

    public MatchingTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_matching_tips);
        // 只能二选一，返回键和点外面都不关闭
        setCancelable(false);
        // The lambdas read mListener at click time, so setting the listener any time before a tap
        // is enough.
        findViewById(R.id.tv_matching_tips_next).setOnClickListener(v -> mListener.next());
        findViewById(R.id.tv_matching_tips_leave).setOnClickListener(v -> mListener.leave());
    }

    public void setOnMatchingTipsListener(OnMatchingTipsListener listener) {
        mListener = listener;
    }
}
