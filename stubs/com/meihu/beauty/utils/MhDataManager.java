// Stand-in for the MeiHu beauty SDK (com.meihu), written from this app's calls: a beauty renderer that passes frames through unchanged.
package com.meihu.beauty.utils;

import android.content.Context;
import android.util.Log;

import com.meihu.beautylibrary.MHSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * The beauty session: its levels (0-100 by effect name) and the renderer. Rendering returns the
 * input texture unchanged.
 */
public final class MhDataManager {
    private static final String TAG = "MhDataManager";
    private static final MhDataManager INSTANCE = new MhDataManager();

    private final Map<String, Integer> levels = new HashMap<>();
    private boolean created;

    private MhDataManager() {
    }

    public static MhDataManager getInstance() {
        return INSTANCE;
    }

    /** Opens the renderer for a session. */
    public MhDataManager create(Context context) {
        if (!MHSDK.isInitialized()) {
            Log.w(TAG, "create before MHSDK.init");
        }
        created = true;
        Log.i(TAG, "create");
        return this;
    }

    /** Closes the renderer; levels are kept for the next session. */
    public void release() {
        created = false;
        Log.i(TAG, "release");
    }

    public boolean isCreated() {
        return created;
    }

    /** Applies the levels to an OpenGL texture: passes it through, returning the same id. */
    public int render(int textureId, int width, int height) {
        // Here the width, the height and the levels stored by setBeautyLevel are all ignored, so
        // the same texture id comes back with nothing drawn. The MeiHu renderer instead hands back
        // a texture with the beauty effects applied.
        return textureId;
    }

    /** Level 0-100 of an effect (e.g. "美白"); values are clamped. */
    public void setBeautyLevel(String effect, int level) {
        levels.put(effect, Math.max(0, Math.min(100, level)));
    }

    /** Level of an effect, 0 when never set. */
    public int getBeautyLevel(String effect) {
        Integer level = levels.get(effect);
        return level == null ? 0 : level;
    }
}
