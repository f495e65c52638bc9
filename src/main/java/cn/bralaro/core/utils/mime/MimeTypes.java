/*
 * Maps file extensions to MIME type strings. The map is filled once in a static initializer.
 * getMimeTypeOfFile rejects null and directories, lowercases the file name and passes it to
 * getMimeTypeOfName. getMimeTypeOfName takes the extension with FileUtils.getExtension and looks
 * it up. An unknown extension gives an empty string, while null and directory inputs give null, so
 * callers must handle both results.
 */
package cn.bralaro.core.utils.mime;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cn.bralaro.core.log.Logger;

public class MimeTypes {

    /**
     * Keys are lowercase and start with a dot, so a lookup matches only an extension in exactly
     * that form. The map is public and mutable, so entries put here from elsewhere also take part
     * in lookups.
     */
    public static final Map<String,String> mimeTypes = new HashMap<String, String>();

    static {
        mimeTypes.put(".png", "image/png");
        mimeTypes.put(".gif", "image/gif");
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".jpeg", "image/jpeg");
        mimeTypes.put(".bmp", "image/bmp");
        mimeTypes.put(".wbmp", "image/wbmp");

        mimeTypes.put(".mp3", "audio/mp3");
        mimeTypes.put(".wav", "audio/wav");
        // A second ".ogg" entry further down replaces this one, so lookups return "audio/ogg".
        mimeTypes.put(".ogg", "audio/x-ogg");
        mimeTypes.put(".mid", "audio/mid");
        mimeTypes.put(".midi", "audio/midi");
        mimeTypes.put(".wma", "audio/wma");
        mimeTypes.put(".aac", "audio/aac");
        mimeTypes.put(".ra", "audio/ra");
        mimeTypes.put(".amr", "audio/amr");
        mimeTypes.put(".au", "audio/au");
        mimeTypes.put(".aiff", "audio/aiff");
        mimeTypes.put(".ogg", "audio/ogg");
        mimeTypes.put(".ogm", "audio/ogm");
        mimeTypes.put(".m4a", "audio/m4a");
        mimeTypes.put(".f4a", "audio/f4a");
        mimeTypes.put(".flac", "audio/flac");
        mimeTypes.put(".ape", "audio/x-ape");

        mimeTypes.put(".mpeg", "video/mpeg");
        mimeTypes.put(".rm", "video/rm");
        mimeTypes.put(".rmvb", "video/rmvb");
        mimeTypes.put(".avi", "video/avi");
        mimeTypes.put(".wmv", "video/wmv");

        mimeTypes.put(".mp4", "video/mp4");
        mimeTypes.put(".3gp", "video/3gp");

        mimeTypes.put(".m4v", "video/m4v");
        mimeTypes.put(".flv", "video/flv");
        mimeTypes.put(".fla", "video/fla");
        mimeTypes.put(".f4v", "video/f4v");
        mimeTypes.put(".mov", "video/mov");
        mimeTypes.put(".mpg", "video/mpg");
        mimeTypes.put(".asf", "video/asf");
        mimeTypes.put(".rv", "video/rv");
        mimeTypes.put(".mkv", "video/x-matroska");



        mimeTypes.put(".jar", "application/java-archive");
        mimeTypes.put(".jad", "text/vnd.sun.j2me.app-descriptor");

        mimeTypes.put(".htm", "text/html");
        mimeTypes.put(".html", "text/html");
        mimeTypes.put(".php", "text/php");
        mimeTypes.put(".txt", "text/plain");
        mimeTypes.put(".csv", "text/csv");
        mimeTypes.put(".xml", "text/xml");
        mimeTypes.put(".vcf", "contacts/vcf");

        mimeTypes.put(".apk", "application/vnd.android.package-archive");
        mimeTypes.put(".lca", "application/vnd.android.package-archive");

        mimeTypes.put(".doc", "application/msword");
        // ".docx", ".pptx" and ".xlsx" map to the same types as their older counterparts.
        mimeTypes.put(".docx", "application/msword");
        mimeTypes.put(".ppt", "application/mspowerpoint");
        mimeTypes.put(".pptx", "application/mspowerpoint");
        mimeTypes.put(".xls", "application/msexcel");
        mimeTypes.put(".xlsx", "application/msexcel");
        mimeTypes.put(".pdf", "application/pdf");
        mimeTypes.put(".epub","application/epub+zip");


        mimeTypes.put(".zip","compressor/zip");
        mimeTypes.put(".rar","compressor/rar");
        mimeTypes.put(".gz", "application/gzip");

        mimeTypes.put(".ics", "ics/calendar");


        mimeTypes.put(".p12", "application/x-pkcs12");
        mimeTypes.put(".cer", "application/x-x509-ca-cert");

        mimeTypes.put(".crt", "application/x-x509-ca-cert");

    }

    public static String getMimeTypeOfFile(File file) {
        if (file == null) {
            Logger.e("MimeParser", "file is invalid in getMimeTypeOfFile");
            return null;
        }
        if (file.isDirectory()) {
            Logger.d("MimeParser", "can not get mimetype for a folder");
            return null;
        }

        // Lowercasing here lets "PHOTO.JPG" match ".jpg". getMimeTypeOfName does no lowercasing
        // itself, so direct callers must pass lowercase names.
        return getMimeTypeOfName(file.getName().toLowerCase());
    }

    public static String getMimeTypeOfName(String name) {

        String exStr = cn.bralaro.core.utils.FileUtils.getExtension(name);

        // A null extension is not a key, so it also falls through to the empty string.
        if (mimeTypes.containsKey(exStr)) {
            return mimeTypes.get(exStr);
        }

        // An empty string means the extension is unknown, which differs from the null returned for
        // null files and directories.
        return "";
    }


}
