/*
 * Keeps added songs in one SQLite table keyed by file path. A single instance, built lazily on the
 * application context from Utils.getApp, serves both reads and inserts. selectData returns rows in
 * rowid order, and insertData replaces any row with the same path.
 */
package com.chat.laty.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已添加的音乐列表（本地数据库，按路径去重）
 */
public final class SqlLiteHelperManager extends SQLiteOpenHelper {

    private static final String TABLE = "song";

    private static volatile SqlLiteHelperManager sInstance;

    private SqlLiteHelperManager(Context context) {
        super(context, "music.db", null, 1);
    }

    public static SqlLiteHelperManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // constructed instance.
        if (sInstance == null) {
            synchronized (SqlLiteHelperManager.class) {
                if (sInstance == null) {
                    sInstance = new SqlLiteHelperManager(Utils.getApp());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY, name TEXT, singer TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Song> selectData() {
        List<Song> songs = new ArrayList<>();
        // Ordering by rowid gives insertion order, and try-with-resources closes the cursor even
        // when reading throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"name", "singer", "path"},
                null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                songs.add(new Song(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return songs;
    }

    public void insertData(Song song) {
        ContentValues values = new ContentValues();
        values.put("path", song.getPath());
        values.put("name", song.getName());
        values.put("singer", song.getSinger());
        // REPLACE deletes the existing row for that path before inserting. Re-adding a song
        // therefore gives it a new rowid and moves it to the end of selectData's list.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
