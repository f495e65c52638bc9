/*
 * A folder header in the media list; setting its folder path rebuilds the cache entry keyed by
 * that path.
 */
package cn.mellelio.ui.model;

/**
 * Document directory information (video media homepage)
 */
public class VideoFolderItem {
    public String folderName;
    private String folderPath = "";
    /**
     * Null until setFolderPath is first called.
     */
    private cn.bralaro.core.cache.CacheEntry cache;
    public String firstFilePath;
    public String headerKey;
    public String summary;


    private void initCache() {
        cache = new cn.bralaro.core.cache.CacheEntry(folderPath, "gallery_video");
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
        initCache();
    }

}
