/*
 * Shows the static about_activity layout. Both init hooks are empty, so this screen loads no data.
 */
package com.chat.laty.ui.activity;

import com.chat.laty.R;
import com.chat.laty.common.MyActivity;

/**
 *  关于我们
 */
public final class AboutActivity extends MyActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
