package cn.bralaro.core.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.progress.FileInformation;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The app's own SQLite store. Its "favorite" table holds the favourite songs, its "history" table
 * the transfer records, which are written in order on a thread of their own.
 */
public class ProgressQueue extends SQLiteOpenHelper {

    private static ProgressQueue instance;
    private final LinkedBlockingQueue<FileInformation> records = new LinkedBlockingQueue<>();

    private ProgressQueue(Context context) {
        super(context, "progress_queue.db", null, 1);
        new QueueDrainThread(this).start();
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
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id TEXT, name TEXT,"
                + " file_path TEXT, direction INTEGER, total_bytes INTEGER, remote_ip TEXT, md5 TEXT)");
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

    /**
     * Queues a transfer's record to be written.
     */
    public void update(FileInformation info) {
        records.add(info);
    }

    /**
     * The next record to write; null when the waiting thread is interrupted.
     */
    public FileInformation take() {
        try {
            return records.take();
        } catch (InterruptedException e) {
            return null;
        }
    }

    /**
     * Writes a transfer's record: a new row the first time, which gives it its record id, and the
     * same row after that.
     */
    public void handleFileInfo(FileInformation info) {
        if (info == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("task_id", info.taskId);
        values.put("name", info.name);
        values.put("file_path", info.filePath);
        values.put("direction", info.direction);
        values.put("total_bytes", info.totalBytes);
        values.put("remote_ip", info.remoteIp);
        values.put("md5", info.md5);
        if (info.recordId > 0) {
            getWritableDatabase().update("history", values, "_id=?", new String[]{String.valueOf(info.recordId)});
        } else {
            info.recordId = getWritableDatabase().insert("history", null, values);
        }
    }
}
