package cn.mellelio.ui.workers;

import cn.mellelio.ui.model.AudioAlbumItem;

import java.util.Comparator;

/**
 * Sorts by artistName, which holds the album column or "unknown", never null.
 */
class AlbumComparator implements Comparator {

	final AudioLoader loader;

	AlbumComparator(AudioLoader audioloader) {
		loader = audioloader;
	}

	public int compare(Object obj, Object obj1) {
		AudioAlbumItem audioalbumitem = (AudioAlbumItem) obj;
		AudioAlbumItem anotheraudioalbumitem = (AudioAlbumItem) obj1;
		return audioalbumitem.artistName.compareToIgnoreCase(anotheraudioalbumitem.artistName);
	}
}
