// Stand-in for SVGAPlayer (com.opensource.svgaplayer), written from this app's calls: plays the timing of an animation without decoding or drawing SVGA files.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** Shows one frame of an animation; frames are not decoded here, so nothing is painted. */
public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private int currentFrame;
    private boolean cleared = true;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    public void setCurrentFrame(int frame) {
        if (frame != currentFrame || cleared) {
            currentFrame = frame;
            cleared = false;
            invalidateSelf();
        }
    }

    public void setCleared(boolean cleared) {
        this.cleared = cleared;
        invalidateSelf();
    }

    /**
     * Paints nothing, unlike the library's SVGADrawable, which draws the current frame of its
     * video item.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
