/*
 * Holds the fields every media list item shares: selection flag, title, size, modification time
 * and folder data, plus a cache entry slot that subclasses fill lazily. Only title is private;
 * every other field is public and can be assigned directly, as MediaManager does with folderPath,
 * size and dateModified.
 */
package cn.mellelio.ui.model;

/**
 * Module attributes of media
 */
public abstract class BaseMediaItem {
    public boolean selected;              // selection state
    private String title = "";            // Title text
    public String subtitle = "";          // media kind, "audio" or "video"
    public String folderPath = "";
    public String sortKey = "";
    public String fileName;
    public long size = 0;                // file size
    public long dateModified=0;	// date file last modified
    /**
     * Created and re-keyed by the subclasses' cache getters; stays null until one of them is
     * called.
     */
    protected cn.bralaro.core.cache.CacheEntry cache;
    
    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }
}
