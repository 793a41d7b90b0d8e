// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

/**
 * Folders for the IM's files, under the app's files folder (set up by EMClient.init; the
 * system temp folder before that).
 */
public final class PathUtil {

    private static final PathUtil INSTANCE = new PathUtil();

    private File root;

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** Puts the folders under this app's files folder. */
    public synchronized void initDirs(Context context) {
        root = new File(context.getFilesDir(), "hyphenate");
    }

    /** Where pictures go (made if missing). */
    public File getImagePath() {
        return dir("image");
    }

    private synchronized File dir(String name) {
        File base = root != null ? root : new File(System.getProperty("java.io.tmpdir"), "hyphenate");
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }
}
