/*
 * Plays one looping animation from the app's assets in a given view. The calls go in this order:
 * initAnimator, then startAnimator, stopSVGA when leaving, and release last. Decoding is
 * asynchronous, and the view is shown and started only in the completion callback.
 */
package com.chat.laty.other;

import android.content.Context;
import android.view.View;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 匹配中的 svga 动画：循环播放，离开页面时停止
 */
public class MatchSvgaUtils {

    private static final String MATCHING_SVGA = "matching.svga";

    private final SVGAImageView mSvgaImageView;
    private SVGAParser mParser;

    public MatchSvgaUtils(Context context, SVGAImageView svgaImageView) {
        mSvgaImageView = svgaImageView;
        mParser = new SVGAParser(context);
    }

    /**
     * 无限循环，停止时清空画面
     */
    public void initAnimator() {
        mSvgaImageView.setLoops(0);
        mSvgaImageView.setClearsAfterStop(true);
    }

    public void startAnimator() {
        // After release the parser is null, so later starts do nothing.
        if (mParser == null) {
            return;
        }
        mParser.decodeFromAssets(MATCHING_SVGA, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                mSvgaImageView.setVisibility(View.VISIBLE);
                mSvgaImageView.setVideoItem(videoItem);
                mSvgaImageView.startAnimation();
            }

            // A failed decode leaves the view as it was.
            @Override
            public void onError() {
            }
        });
    }

    public void stopSVGA() {
        // Passing true clears the last frame as well as stopping the animation.
        mSvgaImageView.stopAnimation(true);
    }

    public void release() {
        mParser = null;
        mSvgaImageView.setCallback(null);
    }
}
