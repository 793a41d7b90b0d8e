/*
 * Low-balance prompt. setTipsType picks the message, confirm closes the dialog and opens
 * RechargeActivity with the dialog's context, and cancel only closes. mInfoView is found in
 * onCreate, so setTipsType must follow show.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.chat.laty.R;
import com.chat.laty.feature.home.me.RechargeActivity;

/**
 * 余额不足提示：去充值打开充值页
 */
public class RechargeTipsDialog extends Dialog {

    private TextView mInfoView;

    public RechargeTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recharge_tips);
        mInfoView = findViewById(R.id.tv_recharge_tips_info);
        findViewById(R.id.tv_recharge_tips_confirm).setOnClickListener(v -> {
            dismiss();
            // The dialog is dismissed first, then the recharge screen is started from the dialog's
            // own context.
            getContext().startActivity(new Intent(getContext(), RechargeActivity.class));
        });
        findViewById(R.id.tv_recharge_tips_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * 须在 show 之后调用
     *
     * @param type 1 通话、送礼时余额不够；0 其他
     */
    public void setTipsType(int type) {
        // Only 1 gets the diamond wording; 0 and every other value get the general wording.
        mInfoView.setText(type == 1 ? "钻石余额不足，充值后才能继续" : "您的余额不足，请充值后再试");
    }
}
