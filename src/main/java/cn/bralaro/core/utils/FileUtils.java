/*
 * Formats durations as clock strings and finds file or folder names not yet taken on disk by
 * appending a counter.
 */
package cn.bralaro.core.utils;

import cn.bralaro.core.utils.mime.SharedCache;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    private final static String TAG = FileUtils.class.getSimpleName();
    private static DecimalFormat twoDigitFormat = new DecimalFormat("00");
    private static SharedCache sharedCache = null;
    public static int chunkSize = 10;

    public static String formatDuration(long durationMillis) {
        // Works in whole seconds; e.g. 3725000 ms gives 3725 s, which is 1 h 2 min 5 s, shown as
        // 01:02:05, while under an hour gives only mm:ss.
        long durationSec = durationMillis / 1000;
        long sec = durationSec % 60;
        long min = (durationSec / 60) % 60;
        long hour = durationSec / (60 * 60);
        if (hour > 0) {
            return twoDigitFormat.format(hour) + ":" + twoDigitFormat.format(min) + ":" + twoDigitFormat.format(sec);
        } else {
            return twoDigitFormat.format(min) + ":" + twoDigitFormat.format(sec);
        }
    }

    public static String getExtension(String fname) {
        if (null == fname || 0 == fname.length()) {
            return null;
        }

        // The result keeps the dot: "a.tar.gz" gives ".gz", "name" gives an empty string, and null
        // or empty input gives null.
        int index = fname.lastIndexOf(".");
        if (0 <= index) {
            return fname.substring(index);
        }
        return "";
    }

    public static String uniqueFileName(String name) {
        // Only the file name's own extension counts, not a dot in a folder name.
        String ext = getExtension(new File(name).getName());
        // E.g. "/d/a.txt" with that file present tries "/d/a-1.txt", then "/d/a-2.txt", until a
        // name is free.
        String rest = name.substring(0, name.length() - ext.length());
        int counter = 1;
        while (new File(name).exists()) {
            name = rest + '-' + counter + ext;
            counter++;
        }
        return name;
    }

    public static String uniqueFolderName(String name) {
        int counter = 1;
        String tmpName = name;
        while (new File(tmpName).exists()) {
            // The counter is appended to the original name each time, so "x" becomes "x-1", then
            // "x-2", never "x-1-2".
            tmpName = name + "-" + counter;
            counter++;
        }
        return tmpName;
    }
}
