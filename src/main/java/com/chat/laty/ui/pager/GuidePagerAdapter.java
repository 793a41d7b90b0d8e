/*
 * Supplies three guide screens to a ViewPager. Each page is an AppCompatImageView that is created
 * when the pager asks for it and removed when the pager drops it, and the view itself serves as
 * that page's key object.
 */
package com.chat.laty.ui.pager;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.chat.laty.R;

/**
 *    desc   : 引导页适配器
 */
public final class GuidePagerAdapter extends PagerAdapter {

    /**
     * The array order sets the page order, and its length sets the page count.
     */
    private static final int[] DRAWABLES = {R.drawable.guide_1_bg,
                                            R.drawable.guide_2_bg,
                                            R.drawable.guide_3_bg};

    @Override
    public int getCount() {
        return DRAWABLES.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        AppCompatImageView imageView = new AppCompatImageView(container.getContext());
        // Converts 50dp of bottom padding to pixels for the screen density, so at a density of 3.0
        // it gives 150px.
        imageView.setPaddingRelative(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, container.getContext().getResources().getDisplayMetrics()));
        imageView.setImageResource(DRAWABLES[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Plain identity comparison works because instantiateItem returns the view itself as the
        // key.
        return view == object;
    }
}
