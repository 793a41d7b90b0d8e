/*
 * Banner used to explain a system permission while it is requested. onCreate pins it to the top at
 * full width, finds the title and info views, and wires close; the two setters fill those views.
 * The views are found in onCreate, which runs on first show, so the setters only work after show.
 */
package com.chat.laty.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.chat.laty.R;

/**
 * 权限说明：申请系统权限时在顶部说明用途
 */
public class PermissionTipsDialog extends Dialog {

    private TextView mTitleView;
    private TextView mInfoView;

    public PermissionTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_tips);
        // TOP gravity, together with full width and wrapped height, makes the dialog a strip along
        // the top edge.
        getWindow().setGravity(Gravity.TOP);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mTitleView = findViewById(R.id.tv_permission_tips_title);
        mInfoView = findViewById(R.id.tv_permission_tips_info);
        findViewById(R.id.tv_permission_tips_close).setOnClickListener(v -> dismiss());
    }

    /**
     * 须在 show 之后调用
     */
    public void setTitleTips(String title) {
        mTitleView.setText(title);
    }

    /**
     * 须在 show 之后调用
     */
    public void setInfo(String info) {
        mInfoView.setText(info);
    }
}
