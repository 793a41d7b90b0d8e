/*
 * Opens a full-screen pager of images at a chosen index. All start overloads end in the
 * three-argument one: a single address becomes a one-item list and the index defaults to 0. The
 * list and index travel as extras, and initView reads them back to build the adapter.
 */
package com.chat.laty.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.chat.laty.R;
import com.chat.laty.common.MyActivity;
import com.chat.laty.ui.pager.ImagePagerAdapter;

import java.util.ArrayList;

/**
 * 图片预览：全屏左右滑动看图，点图关闭
 */
public final class ImagePreviewActivity extends MyActivity {

    private static final String INTENT_KEY_IMAGES = "images";
    private static final String INTENT_KEY_INDEX = "index";

    public static void start(Context context, String url) {
        ArrayList<String> images = new ArrayList<>();
        images.add(url);
        start(context, images);
    }

    public static void start(Context context, ArrayList<String> urls) {
        start(context, urls, 0);
    }

    public static void start(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(INTENT_KEY_IMAGES, urls);
        intent.putExtra(INTENT_KEY_INDEX, index);
        // No new-task flag is added, so the context must be an Activity.
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initView() {
        ViewPager pager = findViewById(R.id.vp_image_preview_pager);
        pager.setAdapter(new ImagePagerAdapter(this, getIntent().getStringArrayListExtra(INTENT_KEY_IMAGES)));
        // ViewPager clamps an out-of-range index to the nearest page.
        pager.setCurrentItem(getIntent().getIntExtra(INTENT_KEY_INDEX, 0));
    }
}
