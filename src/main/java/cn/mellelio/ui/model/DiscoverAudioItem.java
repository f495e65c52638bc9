/*
 * Holds the data for one discover audio entry and tracks its progress through numeric statuses.
 * Status changes made through updateStatus or markAsDiscovering are announced as a
 * DiscoverAudioItemEvent on the default EventBus, while setStatus changes the value without
 * posting anything. Timestamps are taken from the system clock as statuses are entered.
 */
package cn.mellelio.ui.model;

import cn.bralaro.core.log.Logger;
import cn.mellelio.discover.DiscoverAudioItemEvent;

import de.greenrobot.event.EventBus;

/**
 * Discover audio properties
 */
public class DiscoverAudioItem  extends BaseMediaItem{

    public String path;
    public String sortTitle;
    public String fileExt;
    public String downloadUrl;
    public String duration;
    public String picUrl;
    public String artist;
    public String name;
    public long fileSize;
    public String mimeType;
    public String formattedTime;
    public long createdTime;

    public float progress;
    public long startedTime;
    public long finishedTime;

    public long playPosition = -1;
    public long queuePosition = -1;
    public long sortOrder = 0;
    public String sourceUrl;
    public String note = "";
    public int trackNumber = 0;
    public String description;
    public boolean favorite = false;
    public long albumId;
    public long audioId;
    public String coverPath;
    public String formattedSize;

    private boolean exists = false;
    /**
     * Starts at 0; only setStatus writes it, and updateStatus goes through setStatus, so the
     * finishedTime stamp applies on both paths.
     */
    private int status = 0;


    private boolean pendingUpdate = false;

    private long lastUpdated = -1;

    /**
     * Gets the status.
     *
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the new status
     */
    public void setStatus(int status) {
        this.status = status;
        // Statuses 2 and 3 stamp finishedTime on every call, even when the status already had that
        // value; nothing is posted from here.
        if (status == 2
                || status == 3) {
            finishedTime = System.currentTimeMillis();
        }
    }


    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getFormattedSize() {
        // Formats the inherited size field, not fileSize, into a readable size string using the
        // application context.
        return android.text.format.Formatter.formatFileSize(cn.bralaro.core.AppContext.getContext(), size);
    }

    public void setFavorite(boolean favorite){
        this.favorite = favorite;
    }

    /**
     * Refresh the creation time.
     */
    public void refreshCreatedTime() {
        createdTime = System.currentTimeMillis();
        // formattedTime is rebuilt from the same instant, so both fields agree after this call.
        formattedTime = cn.bralaro.core.utils.DateFormatUtils.formatWithLocale(createdTime, cn.bralaro.core.utils.DateFormatUtils.DATE_PATTERN);
    }

    /**
     * Posts a DiscoverAudioItemEvent on the default EventBus only when the status actually
     * changes. Entering status 1 also stamps startedTime and createdTime, before the post.
     */
    public void updateStatus(int newStatus) {
        // Saving the old value first lets the change test work after setStatus has overwritten
        // status; for example 0 to 1 posts once, and a second markAsDiscovering while status is
        // already 1 posts nothing.
        int tempStatus = status;
        setStatus(newStatus);
        if (status != tempStatus) {
            if (status == 1) {
                startedTime = System.currentTimeMillis();
                refreshCreatedTime();
            }
            Logger.debug("DiscoverAudioItem", "setDiscoverStatusWithEvent Post: status:" + status + " Path: "
                    + path);
            EventBus.getDefault().post(new DiscoverAudioItemEvent(this, true));
        }
    }

    public void setPendingUpdate(boolean pendingUpdate) {
        this.pendingUpdate = pendingUpdate;
    }

    public boolean isPendingUpdate() {
        return pendingUpdate;
    }

    /**
     * Mark as discover.
     */
    public void markAsDiscovering() {
        updateStatus(1);
    }

}
