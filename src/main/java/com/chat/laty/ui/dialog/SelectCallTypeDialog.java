/*
 * Shows a full-width sheet at the bottom with voice, video and cancel actions. Each action closes
 * the dialog, and only voice and video reach the listener, which must be set before either is
 * tapped.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.chat.laty.R;

/**
 * 选择通话方式：语音或视频，选中后交给监听
 */
public class SelectCallTypeDialog extends Dialog {

    public interface SelectCallTypeListener {
        void voiceCall();

        void videoCall();
    }

    private SelectCallTypeListener mListener;

    public SelectCallTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_call_type);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_select_call_voice).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so a listener that opens another
            // screen does so with this one already closing.
            dismiss();
            mListener.voiceCall();
        });
        findViewById(R.id.tv_select_call_video).setOnClickListener(v -> {
            dismiss();
            mListener.videoCall();
        });
        // Cancel reports nothing to the listener.
        findViewById(R.id.tv_select_call_cancel).setOnClickListener(v -> dismiss());
    }

    public void setSelectCallTypeListener(SelectCallTypeListener listener) {
        mListener = listener;
    }
}
