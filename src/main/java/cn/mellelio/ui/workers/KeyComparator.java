/*
 * Orders audio items by sortTitle, case-sensitive. getSortedByFavorite uses it, and a null
 * sortTitle throws.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.ui.model.AudioAlbumItem;

import java.util.Comparator;

class KeyComparator implements Comparator {

	final AudioLoader loader;

	KeyComparator(AudioLoader audioloader) {
		loader = audioloader;
	}

	public int compare(Object lhs, Object rhs) {
		AudioAlbumItem item = (AudioAlbumItem) lhs;
		AudioAlbumItem other = (AudioAlbumItem) rhs;
		return item.sortTitle.compareTo(other.sortTitle);
	}
}
