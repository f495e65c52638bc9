package cn.bralaro.core.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.bralaro.core.AppContext;

/**
 * The app's own SQLite store. Its "favorite" table holds the favourite songs.
 */
public class ProgressQueue extends SQLiteOpenHelper {

    private static ProgressQueue instance;

    private ProgressQueue(Context context) {
        super(context, "progress_queue.db", null, 1);
    }

    public static synchronized ProgressQueue getInstance() {
        if (instance == null) {
            instance = new ProgressQueue(AppContext.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT,"
                + " _display_name TEXT, title TEXT, size INTEGER, favorite INTEGER, file_ext TEXT,"
                + " album TEXT, pic_url TEXT, album_id INTEGER DEFAULT 0, _audio_id INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds a favourite; the new row id, or -1 on failure.
     */
    public long insert(ContentValues values) {
        return getWritableDatabase().insert("favorite", null, values);
    }

    public int delete(String table, String where, String[] whereArgs) {
        return getWritableDatabase().delete(table, where, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }
}
