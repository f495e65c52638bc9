package cn.bralaro.core.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;

import java.io.File;

import org.apache.commons.io.IOUtils;

/**
 * File system and Storage Access Framework helpers for the save location.
 */
public class FileUtil {

    /**
     * True when a file can be created in the folder at path (the folder is made if missing).
     */
    public static boolean isWritable(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try {
            File probe = File.createTempFile(".probe", null, dir);
            return probe.delete();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the folder at path can be written through the saved tree uri.
     */
    public static boolean isDocumentWritable(String path) {
        DocumentFile dir = getDocumentFile(new File(path), true, false);
        return dir != null && dir.canWrite();
    }

    /**
     * Walks the saved tree uri (AppPreferences.getTreeUri) down to file. Missing parts are
     * created when create is set, the last one as a folder when isDirectory is set. Null when the
     * file lies outside the tree or a part is missing.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory, boolean create) {
        String tree = AppPreferences.getTreeUri();
        if (TextUtils.isEmpty(tree)) {
            return null;
        }
        Uri treeUri = Uri.parse(tree);
        String base = StorageUtils.getInstance().getDocumentPath(treeUri);
        String path = file.getAbsolutePath();
        if (base == null || !path.startsWith(base)) {
            return null;
        }
        DocumentFile doc = DocumentFile.fromTreeUri(AppContext.getContext(), treeUri);
        String[] parts = path.substring(base.length()).split("/");
        for (int i = 0; i < parts.length && doc != null; i++) {
            if (parts[i].isEmpty()) {
                continue;
            }
            DocumentFile next = doc.findFile(parts[i]);
            if (next == null) {
                if (!create) {
                    return null;
                }
                boolean last = i == parts.length - 1;
                next = last && !isDirectory ? doc.createFile("application/octet-stream", parts[i])
                        : doc.createDirectory(parts[i]);
            }
            doc = next;
        }
        return doc;
    }

    /**
     * The app's own files folder on the storage volume mounted at volume.
     */
    public static File getAppDirOnVolume(Context context, String volume) {
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null && dir.getAbsolutePath().startsWith(volume)) {
                return dir;
            }
        }
        return new File(volume, "Android/data/" + context.getPackageName() + "/files");
    }

    /**
     * True where a removable card can only be written through a granted document tree.
     */
    public static boolean needsSdCardAccess() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The document uri of a tree uri's own folder.
     */
    public static Uri toDocumentUri(Uri treeUri) {
        return DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
    }

    /**
     * True when the app has its own files folder on the volume mounted at volume.
     */
    public static boolean hasStorageVolume(Context context, String volume) {
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir != null && dir.getAbsolutePath().startsWith(volume)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renames from to to, copying when a rename can't (another volume), or through the saved tree
     * uri when the save location is one.
     */
    public static void moveFile(File from, File to) throws java.io.IOException {
        if (AppPreferences.isStorageFlag()) {
            DocumentFile doc = getDocumentFile(from, false, false);
            if (doc == null || !doc.renameTo(to.getName())) {
                throw new java.io.IOException("cannot rename " + from);
            }
            return;
        }
        if (from.renameTo(to)) {
            return;
        }
        try (java.io.InputStream in = new java.io.FileInputStream(from);
             java.io.OutputStream out = new java.io.FileOutputStream(to)) {
            IOUtils.copy(in, out);
        }
        if (!from.delete()) {
            throw new java.io.IOException("cannot remove " + from);
        }
    }

    /**
     * Deletes the file or folder at path, a folder's content too when recursive is set.
     */
    public static boolean deleteFile(String path, boolean recursive) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File[] children = file.listFiles();
        if (recursive && children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath(), true);
            }
        }
        return file.delete();
    }
}
