/*
 * Covers the app with a lock screen that ends only when the youth-mode password is entered. Back
 * presses do nothing, so the close button is the only way out. The button opens a password dialog
 * whose result is checked against the stored youth-mode password.
 */
package com.chat.laty.ui.activity;

import android.view.View;

import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.dialog.PayPasswordDialog;
import com.hjq.base.BaseDialog;

/*
 *    APP锁定界面
 */
public class LockAppActivity extends MyActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_app;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.youth_model_close_st);
    }


    @Override
    public void onBackPressed() {
        // 锁定期间屏蔽返回键
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the close button is handled here. Its id is registered in initView.
        if (viewId == R.id.youth_model_close_st) {
            showPayPasswordDialog();
        }
    }


    //提示支付密码窗口
    private void showPayPasswordDialog() {
        new PayPasswordDialog.Builder(this)
                .setTitle("请输入青少年模式密码")
                .setListener(new PayPasswordDialog.OnListener() {
                    @Override
                    public void onCompleted(BaseDialog dialog, String password) {
                        // A match clears the stored youth-mode password and finishes the screen. A
                        // mismatch only shows an error toast.
                        if (password.equals(SpConfigUtils.getYouthPwd())) {
                            SpConfigUtils.setYouthPwd("");
                            toast("青少年模式关闭");
                            finish();
                        } else {
                            toast("青少年模式密码错误");
                        }
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                    }
                })
                .show();
    }

}
