/*
 * Draws one bitmap centered horizontally within the drawable's bounds and aligned to their top
 * edge, and draws nothing when the bounds start left of 0, are empty, or are narrower than the
 * bitmap.
 */
package com.chat.laty.hayne;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * 自定义selector中的drawable。
 *
 */
public class IndicatorDrawable extends Drawable{
    /**
     * The width used for centering and for the fit check; it comes from the bitmap, or from the
     * first bounds drawn when it is 0, and it is kept after that.
     */
    private int indicatorWidth;
    private float indicatorHeight;
    private Bitmap bitmap;
    private float indicatorRight, indicatorLeft;
    private Paint mPaint;

    public IndicatorDrawable(){

    }

    /**
     * @param bitmap 滑动游标显示的图片
     */
    public IndicatorDrawable(Bitmap bitmap){
        mPaint = new Paint();
        this.bitmap = bitmap;
        indicatorWidth = bitmap.getWidth();
        indicatorHeight = bitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        indicatorLeft = getBounds().left;
        indicatorRight = getBounds().right;
        if(indicatorWidth == 0) indicatorWidth = (int) (indicatorRight - indicatorLeft);
        float centerX = (indicatorRight + indicatorLeft) / 2;
        // Example: bounds from 0 to 100 with a 40-wide bitmap give centerX 50 and a left edge at
        // 30; a 120-wide bitmap fails the fit check, so nothing is drawn.
        if(indicatorLeft>=0 && indicatorRight>indicatorLeft && indicatorWidth<=indicatorRight-indicatorLeft)
            canvas.drawBitmap(bitmap, centerX - indicatorWidth / 2f, getBounds().top, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        super.setColorFilter(color, mode);
    }

    @Override
    public void setTint(int tintColor) {
        super.setTint(tintColor);
    }
}
