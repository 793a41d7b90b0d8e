/*
 * Shows a bottom, full-width tip with upload and cancel. Upload closes the tip and then asks the
 * listener to start picking an image, while cancel only closes.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.chat.laty.R;

/**
 * 上传头像提示：点上传后交给监听去选图
 */
public class UploadTipsDialog extends Dialog {

    public interface OnUploadListener {
        void onUpload();
    }

    private OnUploadListener mListener;

    public UploadTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_tips);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_upload_tips_upload).setOnClickListener(v -> {
            dismiss();
            // The listener is optional here: with none set, upload simply closes the tip.
            if (mListener != null) {
                mListener.onUpload();
            }
        });
        findViewById(R.id.tv_upload_tips_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnUploadListener(OnUploadListener listener) {
        mListener = listener;
    }
}
