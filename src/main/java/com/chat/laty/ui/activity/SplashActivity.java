/*
 * Decides which screen follows app launch. If privacy consent is already recorded, it goes
 * straight to startNext. Otherwise a WelcomeDialog that can't be cancelled waits for agreement;
 * after that the delayed SDKs are set up and the guide pager is shown. The guide's complete button
 * appears on the last page and is the only way on to startNext. startNext chooses login or home
 * from the saved token, may put LockAppActivity on top of home, and always finishes this activity.
 */
package com.chat.laty.ui.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.chat.laty.R;
import com.chat.laty.aop.SingleClick;
import com.chat.laty.common.MyActivity;
import com.chat.laty.common.MyApplication;
import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.login.LoginPreActivity;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.dialog.WelcomeDialog;
import com.chat.laty.ui.pager.GuidePagerAdapter;
import com.hjq.base.BaseActivity;

/**
 * 启动页：第一次打开时先征得隐私同意并展示引导页，然后按是否已登录进入登录页或首页
 */
public final class SplashActivity extends MyActivity {

    private ViewPager mViewPager;
    private View mCompleteView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.vp_guide_pager);
        mCompleteView = findViewById(R.id.btn_guide_complete);
        setOnClickListener(mCompleteView);
        // The listener is added before any adapter exists. onPageSelected only follows a page
        // change, and a page change needs the adapter that showGuide sets.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 最后一页才显示进入按钮
                mCompleteView.setVisibility(position == mViewPager.getAdapter().getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    protected void initData() {
        // MyApplication 启动时已按保存的同意状态设置
        if (BaseActivity.isPrivacyAgreed()) {
            startNext();
            return;
        }
        new WelcomeDialog.Builder(this)
                .setCancelable(false)
                .setListener(dialog -> {
                    // SDK setup waits for consent and runs before the guide appears.
                    MyApplication.initDelayedSdk(getApplication());
                    showGuide();
                })
                .show();
    }

    private void showGuide() {
        GuidePagerAdapter adapter = new GuidePagerAdapter();
        mViewPager.setAdapter(adapter);
        mViewPager.setVisibility(View.VISIBLE);
        // onPageSelected doesn't fire for the first page, so a guide with a single page gets its
        // button shown here.
        mCompleteView.setVisibility(adapter.getCount() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view == mCompleteView) {
            startNext();
        }
    }

    /**
     * 没有登录信息时进入登录页，否则进入首页
     */
    private void startNext() {
        if (TextUtils.isEmpty(SpConfigUtils.getToken())) {
            LoginPreActivity.Companion.start(this);
        } else {
            // HomeActivity is started first, so LockAppActivity sits on top of it.
            startActivity(HomeActivity.class);
            // 青少年模式开启时，进入首页前先锁定
            if (!TextUtils.isEmpty(SpConfigUtils.getYouthPwd())) {
                startActivity(LockAppActivity.class);
            }
        }
        // Finishing in every branch means Back never returns to this screen.
        finish();
    }
}
