/*
 * Writes through plain java.io file streams and is used by StoragePaths when the storage flag is
 * off. createFile takes a name from FileUtils, makes the parent directories and opens a new
 * stream. openFile reuses an existing file in append or truncate mode and otherwise falls back to
 * createFile.
 */
package cn.bralaro.core.storage;

import cn.bralaro.core.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

class LegacyFileStrategy implements PathStrategy {
    final StoragePaths owner;

    LegacyFileStrategy(StoragePaths owner) {
        this.owner = owner;
    }

    @Override
    public OpenedFile createFile(String path) throws FileNotFoundException {
        String newPath = FileUtils.uniqueFileName(path);
        File file = new File(newPath);
        // The mkdirs result is ignored; if the folder cannot be made, FileOutputStream throws
        // FileNotFoundException.
        file.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(file);
        return new OpenedFile(owner, newPath, stream);
    }

    @Override
    public OpenedFile openFile(String path, boolean append) throws FileNotFoundException {
        File file = new File(path);
        if (file.exists()) {
            // With append false, FileOutputStream truncates the existing file to zero length.
            return new OpenedFile(owner, path, new FileOutputStream(path, append));
        }
        return createFile(path);
    }

    @Override
    public String preparePath(String path) {
        String newPath = FileUtils.uniqueFolderName(path);
        // Creates the directories above newPath; newPath itself is only returned.
        File folder = new File(newPath).getParentFile();
        folder.mkdirs();
        return newPath;
    }
}
