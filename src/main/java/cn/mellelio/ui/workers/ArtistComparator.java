package cn.mellelio.ui.workers;

import cn.mellelio.ui.model.AudioAlbumItem;

import java.util.Comparator;

/**
 * Sorts by albumArtPath, which holds the artist column or "unknown", never null.
 */
class ArtistComparator implements Comparator {

	final AudioLoader loader;

	ArtistComparator(AudioLoader audioloader) {
		loader = audioloader;
	}

	public int compare(Object obj, Object obj1) {
		AudioAlbumItem audioalbumitem = (AudioAlbumItem) obj;
		AudioAlbumItem anotheraudioalbumitem = (AudioAlbumItem) obj1;
		return audioalbumitem.albumArtPath.compareToIgnoreCase(anotheraudioalbumitem.albumArtPath);
	}
}
