package cn.bralaro.core.utils.mime;

/**
 * Helpers on file names and paths.
 */
public class FileNameUtils {

    /**
     * The part after the last '/', or the whole path when it has none.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
