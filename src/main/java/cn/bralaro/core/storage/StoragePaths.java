/*
 * Singleton that chooses the root folder where files are saved and opens files beneath it. The
 * root is kept in AppPreferences as the save position. initStoragePath picks it from the mounted
 * volumes when it is missing or unwritable, and setStoragePath sets it from a user choice. File
 * paths are built from the root, "XPlayer", a category folder and a name. Each open or prepare
 * call builds a new PathStrategy from the current storage flag, so a switch between document and
 * plain-file storage applies on the next call. initStoragePath fills the category map, so it
 * should run before paths are built.
 */
package cn.bralaro.core.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.FileUtil;
import cn.bralaro.core.utils.StorageUtils;

import java.io.FileNotFoundException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StoragePaths {
    /**
     * Eagerly created single instance.
     */
    private static StoragePaths instance = new StoragePaths();
    /**
     * Maps a category key to its folder name under XPlayer; it stays empty until initFolderNames
     * runs.
     */
    private Map<String, String> folderNames = new HashMap<>();

    private StoragePaths() {
    }

    public static StoragePaths getInstance() {
        return instance;
    }

    /**
     * Returns the first non-removable volume in HashMap iteration order, which is unspecified, so
     * the pick among several internal volumes is arbitrary.
     */
    private String findInternalVolume(Map<String, Boolean> volumes) {
        for (String key : volumes.keySet()) {
            if (!volumes.get(key))
                return key;
        }
        return null;
    }

    /**
     * Same as findInternalVolume but for removable volumes, with the same unspecified order.
     */
    private String findRemovableVolume(Map<String, Boolean> volumes) {
        for (String key : volumes.keySet()) {
            if (volumes.get(key))
                return key;
        }
        return null;
    }

    private void initFolderNames() {
        folderNames.put("app", "app");
        folderNames.put("image", "image");
        folderNames.put("audio", "audio");
        folderNames.put("video", "video");
        folderNames.put("folder", "folder");
        folderNames.put("other", "other");
        folderNames.put("doc", "document");
        // The cache folder name starts with a dot, so it is hidden in Unix-style listings.
        folderNames.put("cache", ".cache");
    }

    /**
     * all_bralaro_paths is a colon-separated list. This appends the save position plus "/XPlayer"
     * unless an exact match is already present. For example, "/a/XPlayer" with save position "/b"
     * becomes "/a/XPlayer:/b/XPlayer". An empty list stores the new path alone.
     */
    private void ensureXPlayerPath() {
        String bralaroPath = AppPreferences.getAllBralaroPaths();
        String paths[] = bralaroPath.split(":");
        String xPlayerPath = AppPreferences.getSavePosition() + "/XPlayer";

        if (!Arrays.asList(paths).contains(xPlayerPath)) {
            // XPlayer path isn't in the list yet.
            if (!TextUtils.isEmpty(bralaroPath))
                xPlayerPath = bralaroPath + ":" + xPlayerPath;
            AppPreferences.setAllBralaroPaths(xPlayerPath);
        }
    }

    /**
     * A new strategy is built on every call, so it always follows the current storage flag.
     */
    private PathStrategy createStrategy() {
        if (AppPreferences.isStorageFlag()) {
            return new DocumentFileStrategy(this);
        } else {
            return new LegacyFileStrategy(this);
        }
    }

    /**
     * With append false the path goes through createFile, which takes a name from
     * FileUtils.uniqueFileName. With append true an existing file is opened for appending.
     */
    public OpenedFile openFile(String path, boolean append) throws FileNotFoundException {
        if (append)
            return createStrategy().openFile(path, append);
        return createStrategy().createFile(path);
    }

    public String getTypePath(String category) {
        // E.g. root "/storage/emulated/0" with category "video" gives
        // "/storage/emulated/0/XPlayer/video".
        return getStorageRoot() + "/" + getFolderName(category);
    }

    public String getFilePath(String category, String name) {
        return getTypePath(category) + "/" + name;
    }

    // Maps the path of every mounted storage volume to whether it is removable.
    public Map<String, Boolean> listStorageVolumes(Context context) {
        Map<String, Boolean> volumes = new HashMap<>();

        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // StorageManager and StorageVolume methods are reached by reflection; any failure in
            // this setup leaves the map empty.
            Method getState = storageManager.getClass().getMethod("getVolumeState", String.class);
            Method getVolumeList = storageManager.getClass().getDeclaredMethod("getVolumeList");
            Class<?> storageVolumeClass = Class.forName("android.os.storage.StorageVolume");
            Method isRemovable = storageVolumeClass.getDeclaredMethod("isRemovable");
            Object volumeArray = getVolumeList.invoke(storageManager);
            Method getPath = storageVolumeClass.getDeclaredMethod("getPath");

            int length = Array.getLength(volumeArray);
            for (int i = 0; i < length; i++) {
                Object volume = Array.get(volumeArray, i);

                String path = "";
                // A volume whose path, flag or state cannot be read is skipped, and the remaining
                // volumes are still listed.
                try {
                    path = (String) getPath.invoke(volume);
                    boolean removable = (boolean) isRemovable.invoke(volume);
                    String state = "";
                    if (getState != null) {
                        state = (String) getState.invoke(storageManager, path);
                    }

                    // Only the exact "mounted" state is kept, so read-only media are left out.
                    if (!TextUtils.isEmpty(state) && Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
                        volumes.put(path, removable);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

        return volumes;
    }

    /**
     * For a document tree (isSDCardRoot) it stores the tree URI and replaces storagePath with the
     * path StorageUtils derives from it; otherwise the stored tree URI is cleared. It then saves
     * the root and the flag that selects the strategy, and adds the root to all_bralaro_paths.
     */
    public void setStoragePath(String storagePath, Uri treeUri, boolean isSDCardRoot) {
        if (isSDCardRoot) {
            AppPreferences.setTreeUri(treeUri.toString());
            storagePath = StorageUtils.getInstance().getDocumentPath(treeUri);
        } else {
            // putString with null removes tree_uri, so getTreeUri returns "" afterwards.
            AppPreferences.setTreeUri(null);
        }
        AppPreferences.setSavePosition(storagePath);
        AppPreferences.setStorageFlag(isSDCardRoot);
        ensureXPlayerPath();
    }

    /**
     * Always goes through createFile, unlike openNewFile, which reuses and truncates an existing
     * file at the same path.
     */
    public OpenedFile openFileInFolder(String category, String filename) throws FileNotFoundException {
        String path = getFilePath(category, filename);
        return createStrategy().createFile(path);
    }

    public String getFolderName(String category) {
        String folderName = folderNames.get(category);
        // Unknown categories fall back to "other"; e.g. "doc" gives "XPlayer/document" and "zip"
        // gives "XPlayer/other".
        return "XPlayer/" + (folderName != null ? folderName
                : folderNames.get("other"));
    }

    public void initStoragePath() {
        String path = AppPreferences.getSavePosition();
        // Keeps the saved root only if it is non-empty and still writable under the current
        // storage flag.
        if (TextUtils.isEmpty(path) || !isStorageWritable()) {
            // If findStorageRoot returns null, putString removes save_position and getSavePosition
            // then reads "".
            path = findStorageRoot();
            AppPreferences.setSavePosition(path);
        }
        AppPreferences.setSavePosition(path);
        ensureXPlayerPath();
        initFolderNames();
    }

    public OpenedFile openNewFile(String category, String filename) throws FileNotFoundException {
        String path = getFilePath(category, filename);
        return createStrategy().openFile(path, false);
    }

    /**
     * No volumes found gives the external storage directory. Only one kind found gives that volume
     * without a write check. With both kinds it tries the internal volume, then the removable one,
     * then the app folder on the removable volume, each only if writable, and returns null if none
     * is.
     */
    public String findStorageRoot() {
        Map<String, Boolean> volumes = listStorageVolumes(AppContext.getContext());
        String removableVolume = findRemovableVolume(volumes);
        String internalVolume = findInternalVolume(volumes);

        if (removableVolume == null && internalVolume == null) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        if (internalVolume != null && removableVolume == null) {
            return internalVolume;
        }
        if (internalVolume == null && removableVolume != null) {
            return removableVolume;
        }
        if (FileUtil.isWritable(internalVolume)) {
            return internalVolume;
        }
        if (FileUtil.isWritable(removableVolume)) {
            return removableVolume;
        }
        String absolutePath = FileUtil.getAppDirOnVolume(AppContext.getContext(), removableVolume).getAbsolutePath();
        if (FileUtil.isWritable(absolutePath)) {
            return absolutePath;
        }
        return null;
    }

    public String getStorageRoot() {
        return AppPreferences.getSavePosition();
    }

    /**
     * Returns the folder path the strategy prepared, which comes from FileUtils.uniqueFolderName.
     */
    public String getReadyPath(String category, String filename) {
        String path = getFilePath(category, filename);
        return createStrategy().preparePath(path);
    }

    /**
     * An empty root counts as not writable. Document roots are checked through the document API
     * and plain roots through the file system, matching the strategy createStrategy would pick.
     */
    public boolean isStorageWritable() {
        String root = AppPreferences.getSavePosition();
        if (TextUtils.isEmpty(root))
            return false;
        if (AppPreferences.isStorageFlag()) {
            return FileUtil.isDocumentWritable(root);
        } else {
            return FileUtil.isWritable(root);
        }
    }

}
