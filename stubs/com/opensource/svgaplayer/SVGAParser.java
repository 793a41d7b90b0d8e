// Stand-in for SVGAPlayer (com.opensource.svgaplayer), written from this app's calls: plays the timing of an animation without decoding or drawing SVGA files.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads animations. Nothing is downloaded or decoded: an asset must exist, a URL is taken as
 * given. Results come on the main thread.
 */
public class SVGAParser {
    private static final String TAG = "SVGAParser";

    /** Result of a load. */
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    /** Loads the asset {@code name}; an asset that does not exist gives onError. */
    public void decodeFromAssets(String name, ParseCompletion callback) {
        boolean found = false;
        if (name != null && context != null) {
            try (InputStream in = context.getAssets().open(name)) {
                found = true;
            } catch (IOException e) {
                Log.w(TAG, "no asset " + name);
            }
        }
        finish(found ? new SVGAVideoEntity(name) : null, callback);
    }

    /** Loads the animation at {@code url} (not fetched). */
    public void decodeFromURL(URL url, ParseCompletion callback) {
        finish(url == null ? null : new SVGAVideoEntity(url.toString()), callback);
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
