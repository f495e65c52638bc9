package cn.mellelio.util;

import java.util.HashMap;
import java.util.Map;

/**
 * State shared by the steps of one media scan.
 */
public class ScanHelper {

    /**
     * Per folder, whether a .nomedia file hides it; filled during a scan.
     */
    static final Map<String, Boolean> nomediaFolders = new HashMap<>();

    /**
     * Starts a new scan: what the last one learnt about the folders is forgotten.
     */
    public static synchronized void prepare() {
        nomediaFolders.clear();
    }
}
