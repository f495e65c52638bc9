/*
 * Stand-in for the host's media provider (Android's MediaStore, authority "media"), which
 * Robolectric doesn't have. It keeps an SQLite table of media files and answers the
 * content://media/external/{file, audio/media, video/media} queries with the app's own projection,
 * selection, arguments and sort order. scan(dir) indexes the audio and video files found under a
 * folder, as the host's media scanner would.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    private static final String AUDIO = "mp3 m4a aac ogg wav flac wma amr";
    private static final String VIDEO = "mp4 3gp mkv avi mov m4v webm flv wmv mpg mpeg rmvb asf f4v vob divx xvid rm";
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media-standin.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                        + " _display_name TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
                        + " mime_type TEXT, title TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                        + " album_id INTEGER, duration INTEGER, media_type INTEGER, artist TEXT, album TEXT,"
                        + " artist_id INTEGER, title_key TEXT, artist_key TEXT, album_key TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** 2 for audio, 3 for video, 0 for anything else; by the file's extension. */
    private static int mediaType(String name) {
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (ext.isEmpty()) return 0;
        if ((" " + AUDIO + " ").contains(" " + ext + " ")) return 2;
        if ((" " + VIDEO + " ").contains(" " + ext + " ")) return 3;
        return 0;
    }

    /** Indexes every audio and video file under dir (again, when already known). */
    public void scan(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) {
                scan(f);
            } else if (mediaType(f.getName()) != 0) {
                insert(uri("file"), valuesOf(f));
            }
        }
    }

    private static ContentValues valuesOf(File f) {
        String name = f.getName();
        int type = mediaType(name);
        String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", name);
        v.put("_size", f.length());
        v.put("date_added", f.lastModified() / 1000);
        v.put("date_modified", f.lastModified() / 1000);
        v.put("mime_type", (type == 2 ? "audio/" : "video/") + name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        v.put("title", title);
        v.put("bucket_id", String.valueOf(f.getParent().hashCode()));
        v.put("bucket_display_name", f.getParentFile().getName());
        v.put("album_id", f.getParent().hashCode() & 0xffff);
        v.put("media_type", type);
        // An artist that can't be read is stored as "unknown", where MediaStore uses "<unknown>".
        String artist = "unknown";
        String album = f.getParentFile().getName();
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(f.getAbsolutePath());
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String a = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String t = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            duration = d == null ? 0 : Long.parseLong(d);
            artist = a == null ? artist : a;
            if (t != null) v.put("title", t);
        } catch (RuntimeException e) {
            // not readable: no metadata
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
        v.put("duration", duration);
        v.put("artist", artist);
        v.put("album", album);
        v.put("artist_id", artist.hashCode() & 0xffff);
        // These keys are plain lowercase, while MediaStore builds its key columns with its own key
        // function, so sorting on them can differ.
        v.put("title_key", v.getAsString("title").toLowerCase(Locale.ROOT));
        v.put("artist_key", artist.toLowerCase(Locale.ROOT));
        v.put("album_key", album.toLowerCase(Locale.ROOT));
        return v;
    }

    private static Uri uri(String path) {
        return Uri.parse("content://media/external/" + path);
    }

    /** The media type a uri lists: 2 for audio, 3 for video, -1 for every file. */
    private static int typeOf(Uri uri) {
        List<String> s = uri.getPathSegments();
        if (s.size() >= 3 && s.get(2).equals("media")) {
            if (s.get(1).equals("audio")) return 2;
            if (s.get(1).equals("video")) return 3;
        }
        return -1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("files");
        int type = typeOf(uri);
        if (type > 0) {
            qb.appendWhere("media_type=" + type);
        }
        Cursor c = qb.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), Uri.parse("content://media/external"));
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // MediaStore answers with a MIME type here; this stub always gives null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(Uri.parse("content://media/external"), null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The uri is ignored, so only selection limits what is deleted, and a null selection
        // empties the whole table.
        int n = helper.getWritableDatabase().delete("files", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(Uri.parse("content://media/external"), null);
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Unlike insert and delete here, and unlike MediaStore, an update sends no change
        // notification.
        return helper.getWritableDatabase().update("files", values, selection, selectionArgs);
    }
}
