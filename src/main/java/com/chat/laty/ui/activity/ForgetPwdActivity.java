/*
 * Resets a password in two steps: first a verification code is sent to a phone number, then the
 * code is submitted with a new password. If a mobile number is stored in preferences, it is filled
 * in and the phone field is locked; otherwise the user types one. Both buttons check their fields
 * in the click handler before any request is made. A successful reset opens the pre-login screen
 * and closes this one.
 */
package com.chat.laty.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.laty.aop.SingleClick;
import com.chat.laty.common.MyActivity;
import com.chat.laty.feature.login.LoginPreActivity;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.LoginRequest;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.quelian.R;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.widget.view.CountdownView;

public class ForgetPwdActivity extends MyActivity {
    private CountdownView cv_register_countdown;
    private EditText et_register_phone;
    private EditText et_register_code;
    private EditText et_register_password;
    private TextView btn_register_commit;

    @Override
    protected int getLayoutId() {
        return com.chat.laty.R.layout.activity_forget_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        cv_register_countdown = findViewById(R.id.cv_register_countdown);
        et_register_phone = findViewById(R.id.et_register_phone);
        et_register_code = findViewById(R.id.et_register_code);
        et_register_password = findViewById(R.id.et_register_password);
        btn_register_commit = findViewById(R.id.btn_register_commit);
        // A stored number is shown and cannot be edited, so the code goes to that number. An empty
        // stored value leaves the field fully editable.
        if (!TextUtils.isEmpty(SpConfigUtils.getMobile())) {
            et_register_phone.setText(SpConfigUtils.getMobile());
            et_register_phone.setFocusable(false);
            et_register_phone.setFocusableInTouchMode(false);
            et_register_phone.setClickable(false);
        }else{
            et_register_phone.setFocusable(true);
            et_register_phone.setFocusableInTouchMode(true);
            et_register_phone.setClickable(true);
        }
        setOnClickListener(R.id.cv_register_countdown,R.id.btn_register_commit);
    }

    @Override
    protected void initData() {

    }

    @Override
    @SingleClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_register_countdown:
                // Without a phone number no code request is sent; only a prompt is shown.
                if (TextUtils.isEmpty(et_register_phone.getText().toString())){
                    toast("请输入手机号");
                    return;
                }
                sendCode();
                break;
            case R.id.btn_register_commit:
                // Fields are checked in order: phone, code, then password. Only the first empty
                // one is reported. Only emptiness is checked here, not format or length.
                if (TextUtils.isEmpty(et_register_phone.getText().toString())){
                    toast("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(et_register_code.getText().toString())){
                    toast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(et_register_password.getText().toString())){
                    toast("请输入密码");
                    return;
                }
                upDataPwd();
                break;
        }
    }
    /**
     * Sends the phone with the event tag "updatepwd". The countdown starts on failure as well as
     * on success, after the error message is shown, so the resend button locks either way.
     */
    private void sendCode() {
        EasyHttp.post(this)
                .api(new LoginRequest.GetCodeApi()
                        .setMobile(et_register_phone.getText().toString())
                        .setEvent("updatepwd")
                )
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        toast("发送成功");
                        cv_register_countdown.start();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        toast(throwable.getMessage());
                        cv_register_countdown.start();
                    }
                });
    }
    /**
     * Reads the three fields as they are at submit time and sends them together. On failure only a
     * generic message is shown and the fields keep their text, so the user can correct them and
     * submit again.
     */
    private void upDataPwd(){
        EasyHttp.post(this)
                .api(new LoginRequest.UpDataPwdApi()
                        .setMobile(et_register_phone.getText().toString())
                        .setCaptcha(et_register_code.getText().toString())
                        .setNewPassword(et_register_password.getText().toString())
                )
                .request(new OnHttpListener<HttpData>() {
                    @Override
                    public void onHttpSuccess(HttpData result) {
                        toast("修改成功");
                        LoginPreActivity.Companion.start(ForgetPwdActivity.this);
                        // Finishing after opening the pre-login screen means going back does not
                        // return to this form.
                        finish();
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        toast("修改失败");
                    }
                });
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
