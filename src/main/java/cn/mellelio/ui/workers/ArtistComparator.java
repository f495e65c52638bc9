package cn.mellelio.ui.workers;

import cn.mellelio.ui.model.AudioAlbumItem;

import java.util.Comparator;

/**
 * Sorts by artist, which holds the artist column or "unknown", never null.
 */
class ArtistComparator implements Comparator {

	final AudioLoader loader;

	ArtistComparator(AudioLoader audioloader) {
		loader = audioloader;
	}

	public int compare(Object lhs, Object rhs) {
		AudioAlbumItem item = (AudioAlbumItem) lhs;
		AudioAlbumItem other = (AudioAlbumItem) rhs;
		return item.artist.compareToIgnoreCase(other.artist);
	}
}
