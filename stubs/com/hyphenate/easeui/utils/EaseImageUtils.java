// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls: messages stay on this device.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image conversions for picture messages.
 */
public final class EaseImageUtils {

    private EaseImageUtils() {
    }

    /**
     * Writes the image behind a Uri as a JPEG file.
     *
     * @return the JPEG's Uri, or the given Uri if the image cannot be read or written
     */
    public static Uri imageToJpeg(Context context, Uri imageUri, File target) {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            return imageUri;
        }
        File dir = target.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return Uri.fromFile(target);
            }
        } catch (IOException e) {
            // fall through
        }
        return imageUri;
    }
}
