/*
 * Keeps a single SQLiteOpenHelper for the aroundcar.db file, built on first request from the
 * application context. It runs WordSearchDao's table statement when the file is first created.
 */
package com.dornedor.aroundcar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database; it holds the search history table (WordSearchDao). One helper is
 * shared by the whole app.
 */
public class DbOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "aroundcar.db";
    private static final int DATABASE_VERSION = 1;

    private static DbOpenHelper sInstance;

    private DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DbOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept rather than the caller's, so the static helper holds
            // on to no activity.
            sInstance = new DbOpenHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(WordSearchDao.TABLE_CREATE);
    }

    /**
     * Raising DATABASE_VERSION calls this method, and because it does nothing, existing databases
     * keep their old tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
