// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls: messages stay on this device.
package com.hyphenate.easeui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * Local SQLite cache of users' profiles (table {@value #TABLE_USER}), so chat screens can show
 * names and avatars without asking the server each time.
 */
public class DbUserHelper {

    public static final String TABLE_USER = "user";
    private static final String DB_NAME = "ease_user.db";
    private static final String COL_USERNAME = "username";
    private static final String COL_NICKNAME = "nickname";
    private static final String COL_AVATAR = "avatar";
    private static final String COL_MODIFIED = "last_modify";
    private static final DbUserHelper INSTANCE = new DbUserHelper();

    private OpenHelper helper;

    private DbUserHelper() {
    }

    public static DbUserHelper getInstance() {
        return INSTANCE;
    }

    /** Opens the database of this app (a new application context reopens it). */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (helper != null && helper.app == app) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        helper = new OpenHelper(app);
    }

    /** True if this user's profile is cached. */
    public synchronized boolean isExUser(String username) {
        SQLiteDatabase db = db();
        if (db == null || username == null) {
            return false;
        }
        try (Cursor cursor = db.query(TABLE_USER, new String[]{COL_USERNAME}, COL_USERNAME + "=?",
                new String[]{username}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /** The cached profile of this user, or null. */
    public synchronized EaseUser queryUserByUserIdFromEaseUser(String username) {
        SQLiteDatabase db = db();
        if (db == null || username == null) {
            return null;
        }
        try (Cursor cursor = db.query(TABLE_USER, new String[]{COL_USERNAME, COL_NICKNAME, COL_AVATAR, COL_MODIFIED},
                COL_USERNAME + "=?", new String[]{username}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            EaseUser user = new EaseUser(cursor.getString(0));
            user.setNickname(cursor.getString(1));
            user.setAvatar(cursor.getString(2));
            user.setLastModifyTimestamp(cursor.getLong(3));
            return user;
        }
    }

    /** Saves the user's profile (adding or replacing it) and stamps it as fresh now. */
    public synchronized void updateUser(EaseUser user) {
        SQLiteDatabase db = db();
        if (user == null || user.getUsername() == null) {
            return;
        }
        if (db == null) {
            Log.w("DbUserHelper", "not initialised; user " + user.getUsername() + " not saved");
            return;
        }
        user.setLastModifyTimestamp(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        values.put(COL_USERNAME, user.getUsername());
        values.put(COL_NICKNAME, user.getNickname());
        values.put(COL_AVATAR, user.getAvatar());
        values.put(COL_MODIFIED, user.getLastModifyTimestamp());
        db.insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Deletes every row of a table of this database (only {@value #TABLE_USER} exists). */
    public synchronized void clearTable(String table) {
        SQLiteDatabase db = db();
        if (db != null && TABLE_USER.equals(table)) {
            db.delete(TABLE_USER, null, null);
        }
    }

    /**
     * The database, following the kit's application (opened with it if init was not called, or
     * reopened for a new one); null if there is neither.
     */
    private SQLiteDatabase db() {
        Context kit = EaseIM.getInstance().getContext();
        if (kit != null && (helper == null || helper.app != kit)) {
            init(kit);
        }
        return helper == null ? null : helper.getWritableDatabase();
    }

    private static final class OpenHelper extends SQLiteOpenHelper {

        final Context app;

        OpenHelper(Context app) {
            super(app, DB_NAME, null, 1);
            this.app = app;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_USER + " (" + COL_USERNAME + " TEXT PRIMARY KEY, "
                    + COL_NICKNAME + " TEXT, " + COL_AVATAR + " TEXT, " + COL_MODIFIED + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
