/*
 * Builds the temporary and final file names for a download. The source URL is accepted but affects
 * neither name.
 */
package cn.mellelio.discover;

public class DownloadFileNames {

    public static String tempFileName(String fileName, String sourceUrl) {
        return appendDownloadSuffix(fileName, sourceUrl);
    }

    private static String appendDownloadSuffix(String name, String url){

        // For example, "song" becomes "song.download".
        return name + ".download";
    }

    public static String suffixedFileName(String name, String sourceUrl, String suffix) {
        return appendSuffix(name, sourceUrl, suffix);
    }

    private static String appendSuffix(String name,String url ,String suffix){

        // For example, "song" with suffix "mp3" gives "song.mp3".
        return  name+"."+suffix;
    }
}
