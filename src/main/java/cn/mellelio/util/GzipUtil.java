/*
 * Compresses a whole byte array in memory into gzip format.
 */
package cn.mellelio.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bos);
        gz.write(data);
        // close finishes the gzip stream and writes its trailer before the bytes are read out.
        gz.close();
        return bos.toByteArray();
    }
}
