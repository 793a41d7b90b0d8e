/*
 * Reports and clears the app's cache storage. Both public methods handle the internal cache
 * directory, and handle the external one only while external storage is mounted. sizeOf sums file
 * lengths recursively and formatSize turns the byte total into a one-unit string. deleteChildren
 * empties a directory depth-first but keeps the directory itself.
 */
package com.chat.laty.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存：统计大小与清除
 */
public final class CacheDataManager {

    private CacheDataManager() {
    }

    /** 内部与外部缓存目录的总大小，如 "1.25MB" */
    public static String getTotalCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir());
        // getExternalCacheDir may still return null here; sizeOf counts a null directory as 0
        // bytes.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += sizeOf(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /** 清空内部与外部缓存目录 */
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteChildren(context.getExternalCacheDir());
        }
    }

    private static long sizeOf(File file) {
        // A missing path, or a directory whose listFiles returns null, adds 0 instead of failing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied before their own delete, because File.delete cannot remove a
            // non-empty directory.
            deleteChildren(child);
            child.delete();
        }
    }

    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            // For example, 1536 bytes gives 1.50KB; the default locale decides the decimal
            // separator.
            return String.format(Locale.getDefault(), "%.2fKB", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", size / 1024f / 1024f);
        }
        return String.format(Locale.getDefault(), "%.2fGB", size / 1024f / 1024f / 1024f);
    }
}
