// Stand-in for SVGAPlayer (com.opensource.svgaplayer), written from this app's calls: plays the timing of an animation without decoding or drawing SVGA files.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * Loads animations. Nothing is downloaded or decoded: a URL is taken as given. Results come on
 * the main thread.
 */
public class SVGAParser {

    /** Result of a load. */
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    /** Loads the animation at {@code url} (not fetched). */
    public void decodeFromURL(URL url, ParseCompletion callback) {
        // Every non-null URL reports success. The library's parser calls onError when the download
        // or decoding fails.
        finish(url == null ? null : new SVGAVideoEntity(url.toString()), callback);
    }

    /** Loads the animation of an asset file (not read). */
    public void decodeFromAssets(String name, ParseCompletion callback) {
        finish(name == null ? null : new SVGAVideoEntity(name), callback);
    }

    private static void finish(final SVGAVideoEntity entity, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (entity != null) {
                    callback.onComplete(entity);
                } else {
                    callback.onError();
                }
            }
        });
    }
}
