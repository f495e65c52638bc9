package cn.mellelio.ui.workers;

import cn.mellelio.ui.model.AudioAlbumItem;

import java.util.Comparator;

/**
 * Case-sensitive compareTo, so every uppercase initial sorts before lowercase: "Zed" comes before
 * "abc".
 */
class KeyComparator implements Comparator {

	final AudioLoader loader;

	KeyComparator(AudioLoader audioloader) {
		loader = audioloader;
	}

	public int compare(Object obj, Object obj1) {
		AudioAlbumItem audioalbumitem = (AudioAlbumItem) obj;
		AudioAlbumItem anotheraudioalbumitem = (AudioAlbumItem) obj1;
		return audioalbumitem.folderName.compareTo(anotheraudioalbumitem.folderName);
	}
}
