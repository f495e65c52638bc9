/*
 * A media row built by MediaManager.loadMedia, with two cache getters that share the single
 * inherited cache field.
 */
package cn.mellelio.ui.model;

public class MediaAlbumItem extends ExtendedMediaItem{
    public String path;
    public String albumArt;
    public String mimeType;
    public String bucketName;
    public String title;
    public String artist;
	public String duration;
	public String displayName;
	public boolean hidden = false;
	public boolean visible = true;
	private long albumId = -1;



	/**
	 * Both getters use the same inherited cache object: whichever runs first fixes its category,
	 * and later calls only change the key to the album id or the title.
	 */
	public cn.bralaro.core.cache.CacheEntry getAudioAlbumCache() {
		if (cache == null) {
			cache = new cn.bralaro.core.cache.CacheEntry("" + albumId, "audio_album");
		}
		cache.setKey("" + albumId);
		return cache;
	}



    public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}


	public cn.bralaro.core.cache.CacheEntry getVideoCache() {
		if (cache == null) {
			cache = new cn.bralaro.core.cache.CacheEntry(getTitle(), "gallery_video");
		}
		cache.setKey(getTitle());
		return cache;
	}




}
