/*
 * Picks videos through the system content chooser for a calling activity and hands back local file
 * paths. start launches this activity with maxSelect. Through BaseActivity's result callback, it
 * turns the returned videos list into VideoBean objects for the listener. This activity has no
 * layout: initData opens the chooser at once. onActivityResult turns the chosen URIs into files,
 * sets the result and finishes.
 */
package com.chat.laty.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.UriUtils;
import com.chat.laty.common.MyActivity;
import com.hjq.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择视频：用系统相册选，选中的视频转成本地文件后把路径交回
 */
public final class VideoSelectActivity extends MyActivity {

    private static final String INTENT_KEY_MAX_SELECT = "maxSelect";
    private static final String INTENT_KEY_VIDEOS = "videos";
    /**
     * Lets onActivityResult pick out the chooser's reply from any other result.
     */
    private static final int REQUEST_CODE_PICK = 1;

    public interface OnVideoSelectListener {

        /**
         * 选择结果
         */
        void onSelected(List<VideoBean> data);
    }

    /**
     * 选中的一个视频
     */
    public static final class VideoBean {

        private final String mVideoPath;

        VideoBean(String videoPath) {
            mVideoPath = videoPath;
        }

        public String getVideoPath() {
            return mVideoPath;
        }
    }

    /**
     * The listener is called only for RESULT_OK with data. A cancelled or empty pick leaves it
     * uncalled.
     */
    public static void start(BaseActivity activity, int maxSelect, OnVideoSelectListener listener) {
        Intent intent = new Intent(activity, VideoSelectActivity.class);
        intent.putExtra(INTENT_KEY_MAX_SELECT, maxSelect);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (resultCode != RESULT_OK || data == null) {
                return;
            }
            List<VideoBean> videos = new ArrayList<>();
            for (String path : data.getStringArrayListExtra(INTENT_KEY_VIDEOS)) {
                videos.add(new VideoBean(path));
            }
            listener.onSelected(videos);
        });
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        // Multiple selection is allowed only when maxSelect is above 1. If the extra is missing,
        // the default of 1 means single selection.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(INTENT_KEY_MAX_SELECT, 1) > 1);
        startActivityForResult(Intent.createChooser(intent, "选择视频"), REQUEST_CODE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PICK) {
            return;
        }
        ArrayList<String> videos = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            // pickedUris receives the same maxSelect value, read again from the launching intent.
            for (Uri uri : ImageSelectActivity.pickedUris(data, getIntent().getIntExtra(INTENT_KEY_MAX_SELECT, 1))) {
                File file = UriUtils.uri2File(uri);
                // A URI that can't be resolved to a file is skipped, so fewer paths may come back
                // than were picked.
                if (file != null) {
                    videos.add(file.getPath());
                }
            }
        }
        // An empty list is reported as RESULT_CANCELED, which the start callback ignores. The list
        // is empty whether the user cancelled or no file could be resolved.
        setResult(videos.isEmpty() ? RESULT_CANCELED : RESULT_OK, new Intent().putStringArrayListExtra(INTENT_KEY_VIDEOS, videos));
        finish();
    }
}
