/*
 * Shows a bottom dialog with two actions and a cancel button. Report and blacklist taps are
 * forwarded to the listener, which must be set before either button is tapped; only cancel, back
 * or an outside touch close the dialog. setBlack flips the blacklist button's label between add
 * and remove, but the button always calls addBlack, so the caller decides what a tap means.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chat.laty.R;

public class ChatReportTypeDialog extends Dialog {


    private TextView report_tv;
    private TextView black_tv;
    private TextView select_call_cancel_tv;
    private SelectCallTypeListener selectCallTypeListener;

    public void setSelectCallTypeListener(SelectCallTypeListener selectCallTypeListener) {
        this.selectCallTypeListener = selectCallTypeListener;
    }

    public interface SelectCallTypeListener{
        void report();
        void addBlack();
    }

    public ChatReportTypeDialog(Context context) {
        super(context);
    }

    public ChatReportTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ChatReportTypeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    /**
     * Changes only the label and needs the views from onCreate, so it has to be called once the
     * dialog has been created.
     */
    public void setBlack(boolean isBlack){
        if (isBlack){
            black_tv.setText("移除黑名单");
        }
        else {
            black_tv.setText("加入黑名单");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_type);

        // The report and blacklist roles are bound to the select_call_voice_tv and
        // select_call_video_tv ids of this layout.
        report_tv = findViewById(R.id.select_call_voice_tv);
        black_tv = findViewById(R.id.select_call_video_tv);
        select_call_cancel_tv = findViewById(R.id.select_call_cancel_tv);

        report_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the tap and leaves the dialog open; closing it is left to the
                // listener's owner.
                selectCallTypeListener.report();
            }
        });
        black_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCallTypeListener.addBlack();
            }
        });
        select_call_cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Window window = getWindow();
        //设置弹出窗的动画
        window.setWindowAnimations(R.style.DialogAnimations);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // 获取window的Attributes对象
        WindowManager.LayoutParams params = window.getAttributes();
        // Only gravity is changed, so the dialog keeps its default width while sitting at the
        // bottom.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

    }
}
