/*
 * Shows a list of image addresses as swipeable, zoomable pages, where each page is a PhotoView
 * that Glide fills when the pager asks for it. Tapping any page closes the hosting activity. The
 * list is kept as given, so its size at each getCount call sets the page count.
 */
package com.chat.laty.ui.pager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.chat.laty.aop.SingleClick;
import com.chat.laty.http.glide.GlideApp;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

/**
 *    desc   : 图片预览适配器
 */
public final class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener {

    private final Activity mActivity;
    private final List<String> mData;

    public ImagePagerAdapter(Activity activity, List<String> data) {
        mActivity = activity;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(mActivity);
        // Every page uses this adapter as its click listener, so a tap on any image leads to
        // onClick.
        photoView.setOnClickListener(this);
        GlideApp.with(container.getContext())
                .load(mData.get(position))
                .into(photoView);
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The isFinishing check skips finish when earlier taps have already started closing the
        // activity.
        if (!mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the PhotoView itself.
        return view == object;
    }
}
