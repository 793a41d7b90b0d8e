/*
 * Base page that connects the layout's TitleBar to the page's click handlers and applies the
 * immersive status bar once the content is set. It shares one non-cancelable loading dialog among
 * overlapping requests through a counter. As an OnHttpListener it toasts the message of an
 * HttpData reply or the error text, and releases one dialog slot when a request ends, so each
 * showDialog before a request is matched by onHttpEnd.
 */
package com.chat.laty.common;

import android.view.View;
import android.view.ViewGroup;

import com.chat.laty.action.TitleBarAction;
import com.chat.laty.action.ToastAction;
import com.chat.laty.http.model.HttpData;
import com.chat.laty.ui.dialog.WaitDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.OnHttpListener;

/**
 * Activity 基类：标题栏、沉浸式状态栏、加载对话框与请求回调；Fragment 的对话框调用也交给它
 */
public abstract class MyActivity extends BaseActivity implements ToastAction, TitleBarAction, OnHttpListener<Object> {

    /** 标题栏 */
    private TitleBar mTitleBar;
    /** 沉浸式状态栏 */
    private ImmersionBar mImmersionBar;
    /** 加载对话框 */
    private BaseDialog mDialog;
    /** 对话框数量：每次 showDialog 加一，hideDialog 减一，到零才关闭 */
    private int mDialogTotal;

    @Override
    public void setContentView(int layoutResID) {
        // The content must be in place first: getTitleBar searches the content view, and before
        // this call it would find nothing.
        super.setContentView(layoutResID);
        // 设置标题栏点击监听
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
        // 初始化沉浸式状态栏
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
            // 设置标题栏沉浸
            if (getTitleBar() != null) {
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
    }

    /**
     * 初始化数据；不需要的页面可以不实现
     */
    @Override
    protected void initData() {
    }

    /**
     * 是否使用沉浸式状态栏
     */
    public boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 状态栏字体深色模式
     */
    protected boolean isStatusBarDarkFont() {
        return true;
    }

    /**
     * 获取状态栏沉浸的配置对象，第一次调用时创建
     */
    protected ImmersionBar getStatusBarConfig() {
        if (mImmersionBar == null) {
            // The dark-font choice is read once, here, when the config is created; later changes
            // go through setStarBar.
            mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(isStatusBarDarkFont()).keyboardEnable(true);
        }
        return mImmersionBar;
    }

    /**
     * 设置状态栏字体深色或浅色
     */
    public void setStarBar(boolean darkFont) {
        getStatusBarConfig().statusBarDarkFont(darkFont).init();
    }

    @Override
    public TitleBar getTitleBar() {
        if (mTitleBar == null) {
            // A miss is not cached, so a call before setContentView returns null and a later call
            // searches again.
            mTitleBar = obtainTitleBar((ViewGroup) findViewById(android.R.id.content));
        }
        return mTitleBar;
    }

    /**
     * 标题栏左项（返回）被点击：关闭页面
     */
    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    /**
     * 当前加载对话框是否在显示中
     */
    public boolean isShowDialog() {
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * 显示加载对话框
     */
    public void showDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The count rises only while the page is alive, so a call on a finishing page leaves no
        // slot for hideDialog to release.
        mDialogTotal++;
        if (mDialog == null) {
            mDialog = new WaitDialog.Builder(this).setCancelable(false).create();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 隐藏加载对话框
     */
    public void hideDialog() {
        if (mDialogTotal > 0) {
            // The count never drops below zero, so an extra hide does nothing. Example: two
            // requests call showDialog (count 2); the first end brings it to 1 and the dialog
            // stays, and the second brings it to 0 and the dialog closes.
            mDialogTotal--;
        }
        if (mDialogTotal == 0 && isShowDialog() && !isFinishing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onHttpStart(IRequestApi api) {
    }

    @Override
    public void onHttpSuccess(Object result) {
        // 只有统一结构的返回才提示它的消息
        if (result instanceof HttpData) {
            toast(((HttpData<?>) result).getMsg());
        }
    }

    @Override
    public void onHttpFail(Throwable throwable) {
        toast(throwable.getMessage());
    }

    @Override
    public void onHttpEnd(IRequestApi api) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        if (isShowDialog()) {
            // Dismissed here so the dialog window does not outlive the activity.
            mDialog.dismiss();
        }
        mDialog = null;
        super.onDestroy();
    }
}
