// Stand-in for the XXPermissions library (com.hjq.permissions), written from this app's calls.
package com.hjq.permissions;

import android.Manifest;

/**
 * Names of the dangerous permissions the app asks for.
 */
public final class Permission {

    /**
     * Only these four permission names are defined here; the library's Permission class has many
     * more.
     */
    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Permission() {
    }
}
