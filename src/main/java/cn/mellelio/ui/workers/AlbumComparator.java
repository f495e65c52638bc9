package cn.mellelio.ui.workers;

import cn.mellelio.ui.model.AudioAlbumItem;

import java.util.Comparator;

/**
 * Sorts by album, which holds the album column or "unknown", never null.
 */
class AlbumComparator implements Comparator {

	final AudioLoader loader;

	AlbumComparator(AudioLoader audioloader) {
		loader = audioloader;
	}

	public int compare(Object lhs, Object rhs) {
		AudioAlbumItem item = (AudioAlbumItem) lhs;
		AudioAlbumItem other = (AudioAlbumItem) rhs;
		return item.album.compareToIgnoreCase(other.album);
	}
}
