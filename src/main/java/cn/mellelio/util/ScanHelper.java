package cn.mellelio.util;

import java.io.File;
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

    /**
     * True unless a .nomedia file in the file's folder, or in a folder above it, hides it from
     * media lists.
     */
    public static synchronized boolean isMediaFile(String path) {
        File dir = new File(path).getParentFile();
        return dir == null || !isHidden(dir);
    }

    private static boolean isHidden(File dir) {
        Boolean hidden = nomediaFolders.get(dir.getPath());
        if (hidden == null) {
            File parent = dir.getParentFile();
            hidden = new File(dir, ".nomedia").exists() || (parent != null && isHidden(parent));
            nomediaFolders.put(dir.getPath(), hidden);
        }
        return hidden;
    }
}
