package cn.bralaro.core.utils.device.storage;

import android.os.Environment;

/**
 * What kind of storage the primary external storage is.
 */
public class StorageState {

    /**
     * True when the primary external storage is a removable card rather than the phone's own.
     */
    public static boolean isRestricted() {
        return Environment.isExternalStorageRemovable();
    }
}
