/*
 * Thin wrappers over Glide that load a URL into an ImageView as is, with a circular crop, or with
 * rounded corners. Each request is tied to the given context's lifecycle through Glide.with.
 */
package com.chat.laty.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载
 */
public final class ImageLoadHelper {

    private ImageLoadHelper() {}

    public static void glideShowImageWithUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void glideShowCircleImageWithUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).circleCrop().into(imageView);
    }

    public static void glideShowCircleImageWithUrl(Context context, String url, ImageView imageView, int placeholder) {
        // The placeholder drawable shows while loading and also when the load fails.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).circleCrop().into(imageView);
    }

    /**
     * 圆角图片，圆角 10 像素
     */
    public static void glideShowCornerImageWithUrl(Context context, String url, ImageView imageView, int placeholder) {
        // RoundedCorners takes its radius in pixels, so the visible rounding does not scale with
        // screen density.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(imageView);
    }
}
