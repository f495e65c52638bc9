/*
 * Pairs the path a strategy finally used with the output stream opened on it and the StoragePaths
 * that produced it. Nothing here closes the stream.
 */
package cn.bralaro.core.storage;

import java.io.OutputStream;

public class OpenedFile {
    final StoragePaths owner;
    private String path;
    private OutputStream stream;

    public OpenedFile(StoragePaths owner, String path, OutputStream stream) {
        this.owner = owner;
        this.path = path;
        this.stream = stream;
    }

    public String getPath() {
        return path;
    }


    public OutputStream getStream() {
        return stream;
    }

}
