// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls: messages stay on this device.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * File helpers for message attachments.
 */
public final class EaseFileUtils {

    private EaseFileUtils() {
    }

    /**
     * The file path behind a Uri: a file Uri's path, or the path a content provider reports for
     * it; null if there is none.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return null;
        }
        String[] columns = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(columns[0]);
                String path = index < 0 ? null : cursor.getString(index);
                return path != null && new File(path).exists() ? path : null;
            }
        } catch (RuntimeException e) {
            // the provider has no such column or refused
        }
        return null;
    }
}
