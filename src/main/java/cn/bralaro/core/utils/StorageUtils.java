/*
 * Resolves a Storage Access Framework tree URI to a filesystem path by splitting its tree document
 * id into volume and relative parts, mapping the volume to a mount path through StorageManager's
 * volume list found by reflection, and joining the two. isUnderSavePath applies that resolution to
 * the tree URI stored in AppPreferences and tests whether a path begins with it. Volume lookup
 * needs API 21 or later and returns null below it.
 */
package cn.bralaro.core.utils;

import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageUtils {

    private final String TAG = StorageUtils.class.getSimpleName();
    private static StorageUtils instance;
    public String rootPath = "";

    private Map<String, List<String>> pathCache = new HashMap<String, List<String>>();

    /**
     * Lazily creates one shared instance on the first call; later calls return it.
     */
    public static StorageUtils getInstance() {
        if (null == instance) {
            instance = new StorageUtils();
        }
        return instance;
    }

    private String getTreeDocumentPath(Uri treeUri) {
        final String docId = DocumentsContract.getTreeDocumentId(treeUri);
        // E.g. "primary:Download/Music" gives "Download/Music"; an id with no colon, or nothing
        // after it, gives the separator.
        final String[] split = docId.split(":");

        if (split.length >= 2 && split[1] != null) {
            return split[1];
        } else {
            return File.separator;
        }
    }

    /**
     * Joins the volume path and relative path with one separator. "/storage/emulated/0" plus
     * "primary:Download" gives "/storage/emulated/0/Download", and a root tree gives only the
     * volume path. A null URI, a volume that can't be resolved or any exception gives null.
     */
    public String getDocumentPath(Uri treeUri) {
        if (treeUri == null) return null;
        String volumePath = null;
        try {
            volumePath = getVolumePath(getVolumeId(treeUri));
            if (volumePath == null) return null;
            if (volumePath.endsWith(File.separator))
                volumePath = volumePath.substring(0, volumePath.length() - 1);

            // A root tree yields the separator, which the trim below turns into an empty string.
            String documentPath = getTreeDocumentPath(treeUri);
            if (documentPath.endsWith(File.separator))
                documentPath = documentPath.substring(0, documentPath.length() - 1);

            if (documentPath.length() > 0) {
                if (documentPath.startsWith(File.separator))
                    return volumePath + documentPath;
                else
                    return volumePath + File.separator + documentPath;
            } else return volumePath;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isUnderSavePath(String path) {
        try {
            String treeUriStr = AppPreferences.getTreeUri();
            // Any failure, including a tree path that can't be resolved and so makes startsWith
            // throw on null, gives false.
            if (!TextUtils.isEmpty(treeUriStr) && path.startsWith(getDocumentPath(Uri.parse(treeUriStr)))) {
                return true;
            }
        } catch (Throwable throwable) {
        }
        return false;
    }

    public String getVolumeId(Uri treeUri) {
        String docId = DocumentsContract.getTreeDocumentId(treeUri);
        String[] split = docId.split(":");
        // Logs the raw document id at error level on every call.
        Logger.error("test", "getVolumeIdFromTreeUri docId=" + docId);
        if (split.length > 0) return split[0];
        else return null;
    }

    public String getVolumePath(String volumeId) {
        // Below API 21 this returns null, so getDocumentPath also returns null there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return null;
        try {
            //利用反射，调用storageManager中的getVolumeList接口
            StorageManager sm = (StorageManager) AppContext.getContext().getSystemService(AppContext.getContext().STORAGE_SERVICE);
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            // getVolumeList, getUuid, getPath and isPrimary are looked up by name; if any is
            // missing, the catch returns null.
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getUuid = storageVolumeClazz.getMethod("getUuid");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isPrimary = storageVolumeClazz.getMethod("isPrimary");
            Object result = getVolumeList.invoke(sm);

            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String uuid = (String) getUuid.invoke(storageVolumeElement);
                Boolean primary = (Boolean) isPrimary.invoke(storageVolumeElement);

                // The primary volume matches the id "primary"; any other volume matches only by an
                // exact UUID string.
                if (primary && "primary".equals(volumeId)) {
                    return (String) getPath.invoke(storageVolumeElement);
                }

                if (uuid != null && uuid.equals(volumeId)) {
                    return (String) getPath.invoke(storageVolumeElement);
                }
            }
            // not found.
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean supportsStorageApi() {
        // Uses the same API 21 threshold as getVolumePath.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
