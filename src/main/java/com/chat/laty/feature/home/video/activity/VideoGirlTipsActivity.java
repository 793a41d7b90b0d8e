/*
 * Shows a tips screen whose single commit button opens UserVideoUpActivity; initView registers the
 * button and onClick matches its id.
 */
package com.chat.laty.feature.home.video.activity;

import android.view.View;

import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.ui.activity.UserVideoUpActivity;

public class VideoGirlTipsActivity extends MyActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_girl_tips;
    }

    @Override
    protected void initView() {
        setOnClickListener(R.id.video_girl_tips_commit_st);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.video_girl_tips_commit_st) {
            startActivity(UserVideoUpActivity.class);
        }
    }
}
