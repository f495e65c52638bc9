package cn.bralaro.core.storage;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.FileUtils;
import cn.bralaro.core.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Writes through document files obtained from FileUtil.getDocumentFile; this strategy is used when
 * storage_flag is set.
 */
class DocumentFileStrategy implements PathStrategy {
    final StoragePaths owner;

    DocumentFileStrategy(StoragePaths owner) {
        this.owner = owner;
    }

    @Override
    public OpenedFile createFile(String path) throws FileNotFoundException {
        String newPath = FileUtils.uniqueFileName(path);
        androidx.e.a.a_2 file;
        file = FileUtil.getDocumentFile(new File(newPath), false, true);
        OutputStream stream = AppContext.getContext().getContentResolver().openOutputStream(file.a());
        return new OpenedFile(owner, newPath, stream);
    }

    @Override
    public OpenedFile openFile(String path, boolean append) throws FileNotFoundException {
        File file = new File(path);
        if (file.exists()) {
            androidx.e.a.a_2 documentFile = FileUtil.getDocumentFile(new File(path), false, true);
            String mode = append ? "wa" : "w";
            OutputStream stream = AppContext.getContext().getContentResolver().openOutputStream(documentFile.a(), mode);
            return new OpenedFile(owner, path, stream);
        }
        return createFile(path);
    }

    @Override
    public String preparePath(String path) {
        String newPath = FileUtils.uniqueFolderName(path);
        File dir = new File(newPath);
        FileUtil.getDocumentFile(dir, true, true);
        return newPath;
    }
}
