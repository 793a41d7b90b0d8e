/*
 * Shows a first-run consent prompt whose text contains two bracketed titles that open their policy
 * pages in BrowserActivity. Both buttons are routed to the Builder's onClick. Agreeing stores
 * consent in preferences and in BaseActivity, dismisses the dialog and then notifies the optional
 * listener. Declining dismisses the dialog and finishes every activity on the stack. Two private
 * helpers post a request for a page address and open the returned string in the browser; a failed
 * request shows the exception message as a toast.
 */
package com.chat.laty.ui.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chat.laty.R;
import com.chat.laty.action.ToastAction;
import com.chat.laty.aop.SingleClick;
import com.chat.laty.helper.ActivityStackManager;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.CommonRequest;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.activity.BrowserActivity;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;

public class WelcomeDialog {

    /**
     * onCancel has an empty default, so implementers need only provide onConfirm.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {
        }
    }

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements
            ToastAction {

        private final TextView mContent;
        private final TextView mAgree;
        private final TextView mDisAgree;

        /**
         * Optional; onClick skips the callback when it is null.
         */
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_welcom);

            mContent = findViewById(R.id.tv_welcome_content);
            mAgree = findViewById(R.id.btn_welcome_agree);
            mDisAgree = findViewById(R.id.tv_welcome_disagree);
            // Sends taps on both buttons to this Builder's onClick.
            setOnClickListener(R.id.btn_welcome_agree, R.id.tv_welcome_disagree);

            SpannableStringBuilder builder = new SpannableStringBuilder();

            // Both bracketed titles must appear verbatim in this text, because span ranges are
            // found with indexOf.
            final String text = "在您使用小雀念APP前，请您务必仔细阅读并透彻理解相关条款内容，在确认充分理解并同意后使用本软件相关产品或服务，点击同意即代表您已阅读并同意《隐私权政策》及《用户许可协议》，如果不同意，将可能影响使用本软件的产品和服务。我们将按照法律法规要求，采取相应安全保护措施，尽力保护您的个人信息安全可控。";
            String title = "《用户许可协议》";
            ClickableSpan click = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    BrowserActivity.Companion.start(context, "https://app.example/yonghuxieyi2.html");
                }
            };
            // The phrase must occur in text. Otherwise indexOf gives -1 and setSpan throws.
            int start = text.indexOf(title);
            // The title is 8 characters, so the span covers start to start + 8, ending just past
            // the closing bracket.
            int end = start + title.length();
            // Text must be appended before setSpan, since span indexes must lie within the
            // builder's current length.
            builder.append(text);

            // The click span is inclusive at its start, so text inserted at the title's first
            // index would join the link; the color span does not grow.
            builder.setSpan(click, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.f70ae3)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            title = "《隐私权政策》";

            // Reuses start and end for the second title, which is 7 characters long; the same rule
            // applies if it is absent from the text.
            start = text.indexOf(title);
            end = start + title.length();

            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    BrowserActivity.Companion.start(context, "https://app.example/yingsizhengce2.html");
                }
            }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.f70ae3)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Needed for ClickableSpan taps to be delivered; without it, both titles are only
            // colored.
            mContent.setMovementMethod(LinkMovementMethod.getInstance());
            mContent.setText(builder);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.btn_welcome_agree) {
                // Consent is stored in preferences and in BaseActivity before dismissal and the
                // callback, so the listener already sees the agreed state.
                SpConfigUtils.setIsFirst("YES");
                SpConfigUtils.setPrivacyAgreed(true);
                BaseActivity.setPrivacyAgreed(true);
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            } else if (viewId == R.id.tv_welcome_disagree) {
                dismiss();
                // Declining closes the dialog and then finishes every activity on the stack
                // through ActivityStackManager.
                ActivityStackManager.getInstance().finishAllActivities();
            }
        }

        /**
         * Posts UserAgreementApi and treats the returned data as a page address for
         * BrowserActivity; on failure, only the exception message is shown as a toast.
         */
        private void getUserAgreement() {
            EasyHttp.post(this)
                    .api(new CommonRequest.UserAgreementApi())
                    .request(new OnHttpListener<HttpData<String>>() {
                        @Override
                        public void onHttpSuccess(HttpData<String> result) {
                            BrowserActivity.Companion.start(getActivity(), result.getData());
                        }

                        @Override
                        public void onHttpFail(Throwable e) {
                            toast(e.getMessage());
                        }
                    });
        }

        /**
         * Same flow as getUserAgreement, but it asks ArticlesApi with type "2" for the address to
         * open.
         */
        private void getArticles() {
            EasyHttp.post(this)
                    .api(new CommonRequest.ArticlesApi().setType("2"))
                    .request(new OnHttpListener<HttpData<String>>() {
                        @Override
                        public void onHttpSuccess(HttpData<String> result) {
                            BrowserActivity.Companion.start(getActivity(), result.getData());
                        }

                        @Override
                        public void onHttpFail(Throwable e) {
                            toast(e.getMessage());
                        }
                    });
        }
    }
}
