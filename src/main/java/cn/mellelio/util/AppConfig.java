package cn.mellelio.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import cn.mellelio.ui.model.AudioAlbumItem;
import cn.mellelio.ui.model.DiscoverAudioItem;

import java.io.File;
import java.util.Locale;

/**
 * App-wide switches and the keys that songs are matched and sorted by.
 */
public class AppConfig {

    /**
     * The request code of the SD card access request; the settings screen takes its result.
     */
    public static final int REQUEST_SD_CARD_ACCESS = 42;

    /**
     * Asks the user to grant a folder tree (the SD card's root) to write the cache to.
     */
    public static void requestSdCardAccess(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SD_CARD_ACCESS);
    }

    /**
     * The Hot video and Featured pages of the Discover tab are shown.
     */
    public static boolean isFeatureEnabled() {
        return true;
    }

    /**
     * Videos of the Facebook page can be downloaded.
     */
    public static boolean isDownloadEnabled() {
        return true;
    }

    /**
     * True when external storage is mounted read-write.
     */
    public static boolean isSdcardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The cover picture kept beside a media file (cover.jpg or folder.jpg in its folder), or null.
     */
    public static String getAlbumArt(String path) {
        if (path == null) {
            return null;
        }
        File dir = new File(path).getParentFile();
        for (String name : new String[]{"cover.jpg", "folder.jpg"}) {
            File art = new File(dir, name);
            if (art.isFile()) {
                return art.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * The key a title is sorted and grouped by: the trimmed title in lower case, "" for null.
     */
    public static String sortKey(String title) {
        return title == null ? "" : title.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * The key of a local song in the favourites map: its file path.
     */
    public static String favoriteKey(AudioAlbumItem item) {
        return sortKey(item.getTitle());
    }

    /**
     * The key of a favourite in the favourites map: the path it is (or will be) stored at, so
     * that it matches the local song at that path.
     */
    public static String favoriteKey(DiscoverAudioItem item) {
        return sortKey(item.path);
    }
}
