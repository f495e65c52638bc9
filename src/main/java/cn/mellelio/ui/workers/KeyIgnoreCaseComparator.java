package cn.mellelio.ui.workers;

import cn.mellelio.ui.model.AudioAlbumItem;

import java.util.Comparator;

/**
 * Orders by sortTitle, ignoring case. A null sortTitle throws.
 */
class KeyIgnoreCaseComparator implements Comparator<AudioAlbumItem> {

	final AudioLoader loader;

	KeyIgnoreCaseComparator(AudioLoader audioloader) {
		loader = audioloader;
	}

	public int compare(AudioAlbumItem lhs, AudioAlbumItem rhs) {
		return lhs.sortTitle.compareToIgnoreCase(rhs.sortTitle);
	}
}
