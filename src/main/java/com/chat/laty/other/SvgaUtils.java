/*
 * Plays a gift animation loaded from a URL in a given view, once per start. initAnimator must be
 * called first so the finish callback can hide the view. Each startAnimator call parses the
 * address and decodes asynchronously. Only on success does it show the view and play, while bad
 * addresses and failed loads are only logged.
 */
package com.chat.laty.other;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 礼物 svga 动画播放：每次播放一遍，播完隐藏
 */
public class SvgaUtils {

    private static final String TAG = "SvgaUtils";

    private final SVGAImageView mSvgaImageView;
    private final SVGAParser mParser;

    public SvgaUtils(Context context, SVGAImageView svgaImageView) {
        mSvgaImageView = svgaImageView;
        mParser = new SVGAParser(context);
    }

    /**
     * 设置播放一遍、播完清空并隐藏
     */
    public void initAnimator() {
        mSvgaImageView.setLoops(1);
        mSvgaImageView.setClearsAfterStop(true);
        // Only onFinished acts: GONE hides the view and also frees its space in the layout.
        mSvgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                mSvgaImageView.setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
    }

    /**
     * 加载并播放一个 svga 地址
     */
    public void startAnimator(String url) {
        URL svgaUrl;
        try {
            // A malformed address stops here before reaching the parser, and the method returns
            // with the view unchanged.
            svgaUrl = new URL(url);
        } catch (MalformedURLException e) {
            Log.e(TAG, "bad svga url " + url);
            return;
        }
        // Each call decodes again, so when two decodes overlap, the one that finishes last is what
        // plays.
        mParser.decodeFromURL(svgaUrl, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                mSvgaImageView.setVisibility(View.VISIBLE);
                mSvgaImageView.setVideoItem(videoItem);
                mSvgaImageView.startAnimation();
            }

            @Override
            public void onError() {
                Log.e(TAG, "svga load failed " + url);
            }
        });
    }
}
