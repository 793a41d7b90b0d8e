/*
 * Serves media queries and picture saves for tests. query hands back the rows held in audio.
 * insert records a file path in the app's cache directory for each picture saved. openFile opens
 * that file again by the id insert returned. Both lists are static, so tests reach them without
 * the provider instance, and onCreate empties them, so each provider creation starts with no audio
 * and no saved files.
 */
package com.chat.laty;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The phone's media store for a test: audio files on the device and pictures saved to the gallery. */
public class DeviceMedia extends ContentProvider {
    /** Audio files: rows by column name. */
    static final List<Map<String, Object>> audio = new ArrayList<>();
    /**
     * Files in the order insert received them; a file's id is its position plus one.
     */
    static final List<File> saved = new ArrayList<>();

    @Override
    public boolean onCreate() {
        audio.clear();
        saved.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Every row in audio is returned whatever the uri, selection, args or sort order; a
        // projected column a row lacks comes back as null from Map.get.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : audio) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the path is recorded here, named by the DISPLAY_NAME of the values; nothing is
        // written until openFile is called.
        saved.add(new File(getContext().getCacheDir(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
        // Ids start at 1: after the first insert the list holds one file, so the returned uri ends
        // in 1, and openFile subtracts 1 to reach index 0.
        return ContentUris.withAppendedId(uri, saved.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = saved.get((int) ContentUris.parseId(uri) - 1);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
