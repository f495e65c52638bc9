package cn.bralaro.core.utils.mime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.Locale;

/**
 * Helpers on file names and paths.
 */
public class FileNameUtils {

    /**
     * The part after the last '/', or the whole path when it has none.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Opens the file at path: a video in the app's video player, a song in its music player,
     * anything else in whatever app views its type. From a context that is not an activity the
     * screen opens in a new task.
     */
    public static void openFile(Context context, String path) {
        String mime = MimeTypes.getMimeTypeOfName(path.toLowerCase(Locale.ROOT));
        Intent intent = new Intent();
        if (mime.startsWith("video/")) {
            intent.setClassName(context, "cn.mellelio.ui.VideoPlayerActivity");
            intent.putExtra("path", path);
        } else if (mime.startsWith("audio/")) {
            intent.setClassName(context, "cn.mellelio.ui.MusicPlayerActivity");
            intent.putExtra("path", path);
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), mime.isEmpty() ? "*/*" : mime);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A new empty file named prefix plus a random part in the app's cache folder, or null when it
     * can't be made.
     */
    public static File createTempFile(Context context, String prefix) {
        try {
            return File.createTempFile(prefix, null, context.getCacheDir());
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
