package cn.mellelio.mediaplayer.audio;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * A song the player can play: its title, artist, album and file, and its album art.
 */
public class MusicItem {

    public String title;
    public String artist;
    public String album;
    public String path;
    protected long albumId;
    private Bitmap artwork;

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    /**
     * The album art, scaled down for a notification, or null when there is none.
     */
    public Bitmap getAlbumArt(Context context) {
        return decodeAlbumArt(context, 4);
    }

    /**
     * The album art at full size for the lock screen, or null; read once and kept.
     */
    public Bitmap getArtwork(Context context) {
        if (artwork == null) {
            artwork = decodeAlbumArt(context, 1);
        }
        return artwork;
    }

    private Bitmap decodeAlbumArt(Context context, int sampleSize) {
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
