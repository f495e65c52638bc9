package cn.bralaro.core.utils;

import android.media.MediaScannerConnection;

import cn.bralaro.core.AppContext;

import java.io.File;

/**
 * Asks the system's media scanner to index a new file, so media lists show it.
 */
public class MediaScanner {

    public static void scan(File file) {
        MediaScannerConnection.scanFile(AppContext.getContext(), new String[]{file.getAbsolutePath()}, null, null);
    }
}
