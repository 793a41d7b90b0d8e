// Stand-in for the TitleBar library (com.hjq.bar), written from this app's calls.
package com.hjq.bar.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.hjq.bar.ITitleBarStyle;

/**
 * Light title bar: white background, dark text, no back icon unless a subclass gives one.
 */
public class TitleBarLightStyle implements ITitleBarStyle {

    private final Context mContext;

    public TitleBarLightStyle(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    /** Loads a drawable resource with the style's context. */
    protected Drawable getDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(mContext, id);
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public Drawable getBackIcon() {
        // No icon here; the library's light style returns its dark back arrow.
        return null;
    }

    @Override
    public int getTitleColor() {
        return 0xFF222222;
    }

    @Override
    public int getTextColor() {
        return 0xFF666666;
    }
}
