/*
 * A gallery video entry with a lazily created cache entry keyed by title.
 */
package cn.mellelio.ui.model;

/**
 * Video attributes
 */
public class GalleryVideoItem extends ExtendedMediaItem{
	public String path;
	/**
	 * Separate from the base class's private title; getVideoCache reads only the base value.
	 */
	public String title;
	public String folderPath2;
	public long dateAdded;

	public cn.bralaro.core.cache.CacheEntry getVideoCache() {
		if (cache == null) {
			cache = new cn.bralaro.core.cache.CacheEntry(getTitle(), "gallery_video");
		}
		cache.setKey(getTitle());
		return cache;
	}
}
