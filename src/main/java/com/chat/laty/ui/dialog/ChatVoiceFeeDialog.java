/*
 * Shows a centred confirmation dialog before starting a voice or video call, with a title, an
 * optional fee line and a call button. The owner configures the text with setType and setFee after
 * the dialog has been created, since both use views found in onCreate. A tap on the call button
 * goes to the listener and leaves the dialog open; the close icon dismisses it.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.laty.R;

public class ChatVoiceFeeDialog extends Dialog {

    private ImageView close_dialog;
    private TextView call_fee_title;
    private TextView call_fee_content;
    private ImageView chat_voice_call;
    private chatVoiceCallListener chatVoiceCallListener;


    public void setChatVoiceCallListener(ChatVoiceFeeDialog.chatVoiceCallListener chatVoiceCallListener) {
        this.chatVoiceCallListener = chatVoiceCallListener;
    }

    public interface chatVoiceCallListener{
        void call();
    }

    public ChatVoiceFeeDialog(Context context) {
        super(context);
    }

    public ChatVoiceFeeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ChatVoiceFeeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    /**
     * A free value of 1 hides the fee line with INVISIBLE, so its space stays in the layout; any
     * other value shows it. A type of 1 sets the voice-call title and any other value sets the
     * video-call title.
     */
    public void setType(int free,int type){
        if (free == 1){
            call_fee_content.setVisibility(View.INVISIBLE);
        }else {
            call_fee_content.setVisibility(View.VISIBLE);
        }
        if (type == 1){
            call_fee_title.setText("发起语音通话");
            chat_voice_call.setImageResource(R.mipmap.chat_video);

        }
        else {
            call_fee_title.setText("发起视频通话");
            chat_voice_call.setImageResource(R.mipmap.chat_video);
        }
    }
    /**
     * Inserts the given text unchanged into the fee template, so "30" yields a fee line reading 30
     * diamonds per minute.
     */
    public void setFee(String fee){
        call_fee_content.setText("对方资费("+ fee +"钻石/分钟)");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_call_fee_layout);

        close_dialog = findViewById(R.id.close_dialog);
        call_fee_title = findViewById(R.id.call_fee_title);
        call_fee_content = findViewById(R.id.call_fee_content);
        chat_voice_call = findViewById(R.id.chat_voice_call);

        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        chat_voice_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener has to be set before the call button is tapped, and the dialog
                // stays open after the call is forwarded.
                chatVoiceCallListener.call();
            }
        });
        Window window = getWindow();
        //设置弹出窗的动画
        window.setWindowAnimations(R.style.DialogAnimations);
        // 获取window的Attributes对象
        WindowManager.LayoutParams params = window.getAttributes();
        // Centres the window; unlike the bottom sheets, width and cancel behaviour are left at the
        // dialog's defaults.
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
