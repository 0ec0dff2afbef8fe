/*
 * Keeps a search history in a SQLite table reached through the shared DbOpenHelper instance. Each
 * method gets a database, runs one insert, update, delete or query, and closes it. The table puts
 * no uniqueness rule on the word text, so a caller can use isWordExist to choose between
 * insertSearchWord and updateAddTime when the same word is searched again. getAllSearchHistory
 * reads the words back newest first.
 */
package com.dornedor.aroundcar.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornedor.aroundcar.model.SearchWord;

import java.util.ArrayList;
import java.util.List;

public class WordSearchDao {

    public static final String TABLE_NAME = "search_history";
    public static final String COLUMN_NAME_ID = "_id";
    public static final String COLUMN_NAME_SEARCH_TEXT = "search_word";
    public static final String COLUMN_NAME_ADD_TIME = "add_time";
    /**
     * search_word has no UNIQUE constraint, so the same text may sit in several rows, and add_time
     * is the only column the history is ordered by.
     */
    public static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " (" +
            COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_NAME_SEARCH_TEXT + " TEXT, " +
            COLUMN_NAME_ADD_TIME + " LONG" + ");";


    private DbOpenHelper mDbHelper;

    /**
     * Every DAO built from any Context shares the helper returned by getInstance.
     */
    public WordSearchDao(Context context) {
        mDbHelper = DbOpenHelper.getInstance(context);
    }



    /**
     * Always adds a new row, even if the word is already stored. _id comes from AUTOINCREMENT and
     * the word and time come from the SearchWord.
     */
    public void insertSearchWord(SearchWord sw) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_SEARCH_TEXT, sw.getWord());
        values.put(COLUMN_NAME_ADD_TIME, sw.getAddTime());
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    /**
     * A null where clause makes SQLite delete every row in the table.
     */
    public void deleteAll() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        String where = COLUMN_NAME_ID + "=?";
        String[] whereValue= {"0"};
        db.delete(TABLE_NAME, null,
                null);
        db.close();
    }
    /**
     * Sets add_time on every row whose text equals word exactly. If no row matches, nothing
     * changes.
     */
    public void updateAddTime(String word, long addTime) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        String where = COLUMN_NAME_SEARCH_TEXT + "=?";
        String[] whereValue= {word};
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ADD_TIME, addTime);
        db.update(TABLE_NAME, values, where, whereValue);
        db.close();
    }

    /**
     * Sorting by add_time descending with a limit of "20" returns at most the twenty latest words.
     * With 25 rows stored, the five oldest are left out.
     */
    public List<String> getAllSearchHistory() {
        List<String> list = new ArrayList<String>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String orderBy = COLUMN_NAME_ADD_TIME + " DESC";
        String limit = "20";
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, orderBy, limit);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SEARCH_TEXT)));
            }
        }
        cursor.close();
        return list;
    }


    /**
     * Reads only the match count: true when one or more rows hold exactly this text, so two
     * duplicate rows still give true.
     */
    public boolean isWordExist(String word) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String where = COLUMN_NAME_SEARCH_TEXT + "=?";
        String[] whereValue= {word};
        Cursor cursor = db.query(TABLE_NAME, null, where, whereValue, null, null, null);
        boolean isWordExist =  (cursor.getCount() > 0);
        cursor.close();
        db.close();
        return isWordExist;
    }

}
