/*
 * An audio album list entry whose album id keys a lazily created cache entry in the audio_album
 * category.
 */
package cn.mellelio.ui.model;

/**
 * The audio list album items
 */
public class AudioAlbumItem extends ExtendedMediaItem {
    public String trackTitle;
    public String album;
    public String coverPath;
    public String sortTitle;
    public long dateAdded;
    public String artist;
    /**
     * Stays -1 until setAlbumId runs, so an item without an album id gets the cache key "-1".
     */
    private long albumId = -1;
    public boolean hidden = false;
    public boolean visible = true;
    public long duration;
    


    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    
    public boolean isHidden() {
		return hidden;
	}

    public long getAlbumId() {
        return albumId;
    }

    public cn.bralaro.core.cache.CacheEntry getAlbumCache() {
        if (cache == null) {
            cache = new cn.bralaro.core.cache.CacheEntry(""+albumId, "audio_album");
        }
        // The key is rewritten on every call, so a later setAlbumId is picked up by the existing
        // entry.
        cache.setKey(""+albumId);
        return cache;
    }
}
