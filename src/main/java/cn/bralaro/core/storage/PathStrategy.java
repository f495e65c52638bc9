/*
 * Common contract of the plain-file and document-URI back ends, chosen per call by StoragePaths.
 */
package cn.bralaro.core.storage;

import java.io.FileNotFoundException;

interface PathStrategy {
    OpenedFile createFile(String path) throws FileNotFoundException;

    OpenedFile openFile(String path, boolean append) throws FileNotFoundException;
    String preparePath(String path);
}
