/*
 * Builds a captcha dialog: each time it is shown it posts a captcha request, keeps the key from
 * the reply and loads the reply's image into the dialog. The refresh button repeats the request.
 * Confirm checks that some code was typed, hands the code and the stored key to the listener, then
 * dismisses. The Builder is also the HTTP lifecycle listener for the request, so request failures
 * end up in its onHttpFail toast.
 */
package com.chat.laty.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chat.laty.R;
import com.chat.laty.feature.login.entity.CaptchaEntity;
import com.chat.laty.helper.ImageLoadHelper;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.LoginRequest;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

/**
 *    desc   : 验证码输入对话框
 */
public final class CaptchaDialog {

    public interface OnListener {

        /**
         * 点击确定时触发
         */
        void onConfirm(BaseDialog dialog, String captcha, String captchaKey);
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements OnHttpListener<Object> {

        private OnListener mListener;

        private final ImageView mImageView;
        private final EditText mEditText;
        private final View mConfirmView;

        /**
         * Key from the most recent successful captcha reply, replaced on each refresh; it stays
         * null until the first reply with data arrives, so confirming earlier passes a null key.
         */
        private String mCaptchaKey;

        public Builder(Context context) {
            super(context);

            setContentView(R.layout.dialog_captcha);

            mImageView = findViewById(R.id.iv_captcha_image);
            mEditText = findViewById(R.id.et_captcha_code);
            mConfirmView = findViewById(R.id.btn_captcha_confirm);

            setOnClickListener(R.id.tv_captcha_refresh, R.id.btn_captcha_confirm);
        }

        @Override
        public BaseDialog show() {
            // The dialog is shown before the fetch starts, so every show, including a reopen, asks
            // the server for a fresh captcha.
            BaseDialog dialog = super.show();
            getCaptcha();
            return dialog;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_captcha_refresh){
                getCaptcha();
            }
            else if (viewId == R.id.btn_captcha_confirm){
                // Input is trimmed, so a code of only spaces counts as empty and shows the prompt
                // toast instead of confirming.
                String captcha = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(captcha)){
                    ToastUtils.show("请输入验证码");
                    return;
                }

                // The listener is optional; the dialog closes after a valid confirm whether or not
                // one is set.
                if (mListener != null){
                    mListener.onConfirm(getDialog(), captcha, mCaptchaKey);
                }
                dismiss();
            }
        }

        /**
         * 获取验证码
         */
        private void getCaptcha(){
            // The proxy is built around this builder, so start, end and failure events reach the
            // builder's own overrides, while success is handled by the anonymous override below.
            EasyHttp.post(this)
                .api(new LoginRequest.GetCaptchaApi())
                .request(new HttpCallbackProxy<HttpData<CaptchaEntity>>(this) {
                    @Override
                    public void onHttpSuccess(HttpData<CaptchaEntity> data) {
                        // A reply without data is ignored, leaving the previous key and image in
                        // place.
                        if (data.getData() != null){
                            mCaptchaKey = data.getData().getKey();

                            ImageLoadHelper.glideShowImageWithUrl(getContext(), data.getData().getImage(), mImageView);
                            // Clears any code typed for the previous image so it is not sent with
                            // the new key.
                            mEditText.setText("");
                        }
                    }
                });
        }

        @Override
        public void onHttpStart(IRequestApi api) {

        }

        @Override
        public void onHttpSuccess(Object result) {

        }

        /**
         * A failed request only shows the exception message; the key and image from the last
         * success stay as they were.
         */
        @Override
        public void onHttpFail(Throwable e) {
            ToastUtils.show(e.getMessage());
        }

        @Override
        public void onHttpEnd(IRequestApi api) {

        }
    }
}
