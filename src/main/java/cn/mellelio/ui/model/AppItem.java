package cn.mellelio.ui.model;

import cn.bralaro.core.cache.CacheEntry;

/**
 * An installed app: its label (folderPath), package name (title), apk file, version and
 * category (4 for a system app, 0 for the user's own).
 */
public class AppItem extends BaseMediaItem {

    private String filePath;
    public int versionCode;
    public String versionName;
    public long lastModified;
    public int category;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The app's icon, named by its package.
     */
    public CacheEntry getIcon() {
        return new CacheEntry(getTitle(), "app");
    }
}
