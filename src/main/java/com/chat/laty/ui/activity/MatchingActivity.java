/*
 * Shows a matching screen for the call type passed to start: "word", "voice" or "video". initView
 * starts an SVGA animation through MatchSvgaUtils and loads the user's avatar, onDestroy stops and
 * releases that animation, and initData chooses the type icon. matchPerson asks the server for a
 * match and, when one is returned, builds avatar views for both users with slide-in animations.
 * charge posts a call-charge request and, if it fails, sends the user to the recharge screen.
 */
package com.chat.laty.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.feature.home.me.RechargeActivity;
import com.chat.laty.hayne.MyHttpListener;
import com.chat.laty.helper.ImageLoadHelper;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.http.request.MeResquest;
import com.chat.laty.other.DevicesUtil;
import com.chat.laty.other.MatchSvgaUtils;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.bean.CallStatusBean;
import com.chat.laty.ui.bean.MatchingPersonBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;

/**
 * desc   : 匹配界面
 */
public class MatchingActivity extends MyActivity {

    private SVGAImageView mSvMatchingIv;
    private AppCompatImageView mIvMatchingType;
    private MatchSvgaUtils mMatchSvgaUtils;
    /**
     * Intent extra key written by start and read in initData and matchPerson.
     */
    private static final String INTENT_KEY_IN_TYPE = "type";
    private AppCompatImageView mIvMatchingAvatar;
    private ArrayList<String> mSvgaList;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the caller is not an Activity, because Android needs a new
     * task to start an activity from a non-activity context.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, MatchingActivity.class);
        intent.putExtra(INTENT_KEY_IN_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_matching;
    }

    @Override
    protected void initView() {
        mSvMatchingIv = findViewById(R.id.sv_matching_iv);
        mIvMatchingType = findViewById(R.id.iv_matching_type);
        mIvMatchingAvatar = findViewById(R.id.iv_matching_avatar);
        // The helper is bound to the SVGA view and initialised before it is started. onDestroy
        // stops and releases it.
        mMatchSvgaUtils = new MatchSvgaUtils(this, mSvMatchingIv);
        mMatchSvgaUtils.initAnimator();
        mMatchSvgaUtils.startAnimator();

        Glide.with(this).load(SpConfigUtils.getAvatar()).circleCrop().into(mIvMatchingAvatar);
    }

    @Override
    protected void initData() {
        String type = getString(INTENT_KEY_IN_TYPE);
        // Switching on a String throws NullPointerException if the value is null, so this relies
        // on start having set the type. For "word" and unknown types the icon from the layout is
        // kept.
        switch (type) {
            case "word":

                break;
            case "voice":
                mIvMatchingType.setImageResource(R.mipmap.matching_voice);

                break;
            case "video":
                mIvMatchingType.setImageResource(R.mipmap.matching_video);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMatchSvgaUtils.stopSVGA();
        mMatchSvgaUtils.release();
    }

    /**
     * Posts the call type to the matching API. A response with no data, or a failed request, shows
     * a failure toast and closes the screen.
     */
    private void matchPerson() {
        EasyHttp.post(this)
                .api(new MeResquest.MatchingApi()
                        .setType(getString(INTENT_KEY_IN_TYPE)))
                .request(new MyHttpListener<HttpData<MatchingPersonBean>>() {

                    @Override
                    public void onHttpSuccess(HttpData<MatchingPersonBean> data) {
                        if (data.getData() != null) {
                            //动画效果
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
                            alphaAnimation.setDuration(1500);

                            //左边
                            ImageView view = new ImageView(MatchingActivity.this);
                            // A 160 x 160 pixel square anchored to the parent's left edge, holding
                            // the current user's avatar.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(160, 160);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            view.setLayoutParams(layoutParams);
                            ImageLoadHelper.glideShowCircleImageWithUrl(MatchingActivity.this, SpConfigUtils.getAvatar(), view);

                            //右边
                            ImageView rightView = new ImageView(MatchingActivity.this);
                            // The matched user's avatar also starts from the left edge. Its
                            // animation below moves it in from the screen's right edge.
                            RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(160, 160);
                            rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            rightView.setLayoutParams(rightLayoutParams);
                            ImageLoadHelper.glideShowCircleImageWithUrl(MatchingActivity.this, data.getData().getAvatar(), rightView);

                            //左侧平移
                            Animation mAnimation_left = new TranslateAnimation(0.0f, DevicesUtil.getScreenW(MatchingActivity.this) / 2 - 150, 130.0f, 130.0f);
                            mAnimation_left.setDuration(1500);
                            mAnimation_left.setRepeatCount(0);
                            mAnimation_left.setFillAfter(true);
                            view.setAnimation(mAnimation_left);

                            //右侧平移
                            Animation mAnimation_right = new TranslateAnimation(DevicesUtil.getScreenW(MatchingActivity.this), DevicesUtil.getScreenW(MatchingActivity.this) / 2, 130.0f, 130.0f);
                            mAnimation_right.setDuration(1500);
                            mAnimation_right.setRepeatCount(0);
                            mAnimation_right.setFillAfter(true);
                            rightView.startAnimation(mAnimation_right);
                        } else {
                            toast("匹配失败");
                            finish();
                        }
                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        toast("匹配失败");
                        finish();
                    }
                });
    }

    /**
     * Posts a charge for the "launch" node of a call from the stored user to userId, with voice id
     * "0" and total time "0".
     */
    private void charge(String type, String userId, String totalTime, String chargeMoney) {
        //以下是扣费逻辑
        EasyHttp.post(this)
                .api(new MeResquest.CallChargeApi()
                        .setFromUserId(SpConfigUtils.getUserId())
                        .setToUserId(userId)
                        .setType(type)
                        .setRocessNode("launch")
                        .setVoiceId("0")
                        .setTotalTime("0"))
                .request(new OnHttpListener<HttpData<CallStatusBean>>() {
                    @Override
                    public void onHttpSuccess(HttpData<CallStatusBean> data) {

                    }

                    @Override
                    public void onHttpFail(Throwable throwable) {
                        // The toast and the activity switch are run on the UI thread. The screen
                        // then finishes, so the user is left on the recharge page.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast(throwable.getMessage());
                                startActivity(RechargeActivity.class);
                                finish();
                            }
                        });
                    }
                });
    }


}
