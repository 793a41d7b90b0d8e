/*
 * Base fragment for an activity of type A. On first init it points the title bar's clicks at
 * itself and, when a subclass enables it, builds, caches and applies an immersive status bar
 * config, applying it again on each resume. Loading-dialog calls are passed to the attached
 * activity. HTTP callbacks toast success messages and failure texts, and hide the dialog when a
 * request ends.
 */
package com.chat.laty.common;

import android.view.View;
import android.view.ViewGroup;

import com.chat.laty.action.TitleBarAction;
import com.chat.laty.action.ToastAction;
import com.chat.laty.http.model.HttpData;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseFragment;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;

/**
 * Fragment 基类
 */
public abstract class MyFragment<A extends MyActivity> extends BaseFragment<A> implements ToastAction,
        TitleBarAction, OnHttpListener {
    /**
     * 沉浸式状态栏
     */
    private ImmersionBar mImmersionBar;
    /**
     * 标题栏
     */
    private TitleBar mTitleBar;

    @Override
    protected void initFragment() {
        super.initFragment();
        // 设置标题栏点击监听
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
        // 初始化沉浸式
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();

            // 设置标题栏沉浸
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, new View[]{getTitleBar()});
            }
        }
    }

    /**
     * Built on first use and reused afterwards, so an override of createStatusBarConfig takes
     * effect only in that first build.
     */
    protected ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    protected ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this).statusBarDarkFont(statusBarDarkFont()).keyboardEnable(true);
    }

    @Override
    public TitleBar getTitleBar() {
        // Looked up from the fragment's root view on first call; if none is found the field stays
        // null and the lookup runs again next time.
        if (mTitleBar == null) {
            mTitleBar = obtainTitleBar(((ViewGroup) getView()));
        }
        return mTitleBar;
    }

    public boolean isShowDialog() {
        // Returns false while the fragment is detached instead of failing.
        if (getAttachActivity() != null) {
            return getAttachActivity().isShowDialog();
        }
        return false;
    }

    public void showDialog() {
        if (getAttachActivity() != null)
            getAttachActivity().showDialog();
    }

    public void hideDialog() {
        if (getAttachActivity() != null)
            getAttachActivity().hideDialog();
    }

    @Override
    public void onHttpSuccess(Object result) {
        // Only HttpData results produce a toast, using their message; any other result is ignored.
        if (result instanceof HttpData) {
            // 提示成功消息
            toast(((HttpData<?>) result).getMsg());
        }
    }

    @Override
    public void onHttpStart(IRequestApi api) {
    }

    @Override
    public void onHttpFail(Throwable throwable) {
        toast(throwable.getMessage());
    }


    @Override
    public void onHttpEnd(IRequestApi api) {
        // 隐藏加载对话框
        hideDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
        }
    }

    /**
     * 是否使用沉浸式状态栏
     */
    public boolean isStatusBarEnabled() {
        // Defaults to false, so initFragment and onResume do no status bar work unless a subclass
        // returns true.
        return false;
    }

    protected boolean statusBarDarkFont() {
        // 默认状态栏字体颜色为黑色
        return true;
    }
}
