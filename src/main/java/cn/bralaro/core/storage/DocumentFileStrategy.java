/*
 * Writes files through document URIs and is used by StoragePaths when the storage flag is set.
 * Each path becomes a DocumentFile via FileUtil.getDocumentFile, and the output stream comes from
 * the content resolver opening that document's URI. New files and folders get names from FileUtils
 * before they are created.
 */
package cn.bralaro.core.storage;

import androidx.documentfile.provider.DocumentFile;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.FileUtils;
import cn.bralaro.core.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

class DocumentFileStrategy implements PathStrategy {
    /**
     * The StoragePaths that created this strategy, passed on to every OpenedFile.
     */
    final StoragePaths owner;

    DocumentFileStrategy(StoragePaths owner) {
        this.owner = owner;
    }

    @Override
    public OpenedFile createFile(String path) throws FileNotFoundException {
        // The OpenedFile carries newPath, not path, so callers should take the final name from it.
        String newPath = FileUtils.uniqueFileName(path);
        DocumentFile file;
        file = FileUtil.getDocumentFile(new File(newPath), false, true);
        OutputStream stream = AppContext.getContext().getContentResolver().openOutputStream(file.getUri());
        return new OpenedFile(owner, newPath, stream);
    }

    @Override
    public OpenedFile openFile(String path, boolean append) throws FileNotFoundException {
        File file = new File(path);
        if (file.exists()) {
            DocumentFile documentFile = FileUtil.getDocumentFile(new File(path), false, true);
            // "wa" opens the existing document for appending and "w" opens it for writing.
            String mode = append ? "wa" : "w";
            OutputStream stream = AppContext.getContext().getContentResolver().openOutputStream(documentFile.getUri(), mode);
            return new OpenedFile(owner, path, stream);
        }
        // A path with no existing file falls through to createFile, which takes a name from
        // FileUtils.
        return createFile(path);
    }

    @Override
    public String preparePath(String path) {
        String newPath = FileUtils.uniqueFolderName(path);
        File dir = new File(newPath);
        // The returned DocumentFile is discarded; only the folder path is returned.
        FileUtil.getDocumentFile(dir, true, true);
        return newPath;
    }
}
