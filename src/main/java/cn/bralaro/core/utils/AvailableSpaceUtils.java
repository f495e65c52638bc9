/*
 * Reports free bytes on the volume holding the save location, using StatFs.
 */
package cn.bralaro.core.utils;

import android.content.Context;
import android.os.StatFs;

import cn.bralaro.core.prefs.AppPreferences;

public class AvailableSpaceUtils {

    public static long getAvailableBytes() {

        StatFs stat = null;
        try {
            stat = new StatFs(AppPreferences.getSavePosition());
        } catch (Exception e) {
        }
        // A path that can't be statted counts as zero free bytes.
        if (null == stat) return 0;
        // The long cast keeps the product of block count and block size from overflowing int.
        return ((long) stat.getAvailableBlocks()) * stat.getBlockSize();
    }


    public static boolean hasEnoughSpace(Context ctx, long requiredBytes) {
        // Strictly greater, so free space equal to the requirement is not enough.
        return getAvailableBytes() > requiredBytes;
    }

}
