/*
 * Turns on youth mode. Tapping the open button shows a password dialog; completing it saves the
 * password, opens the lock screen and closes this screen, while cancelling changes nothing.
 */
package com.chat.laty.ui.activity;

import android.view.View;

import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.dialog.PayPasswordDialog;
import com.hjq.base.BaseDialog;

/**
 * 青少年模式界面
 */
public class YouthModelActivity extends MyActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_youth_model;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.youth_model_open_st);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.youth_model_open_st) {
            showPayPasswordDialog();
        }
    }

    private void showPayPasswordDialog() {
        new PayPasswordDialog.Builder(this)
                .setTitle("请输入青少年模式密码")
                .setListener(new PayPasswordDialog.OnListener() {
                    @Override
                    public void onCompleted(BaseDialog dialog, String password) {
                        toast("青少年模式开启");
                        // The password is saved before the lock screen starts, and finish()
                        // removes this screen, so Back does not return here.
                        SpConfigUtils.setYouthPwd(password);
                        startActivity(LockAppActivity.class);
                        finish();
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {

                    }
                })
                .show();
    }
}
