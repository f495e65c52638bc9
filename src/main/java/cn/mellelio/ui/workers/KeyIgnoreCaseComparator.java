package cn.mellelio.ui.workers;

import cn.mellelio.ui.model.AudioAlbumItem;

import java.util.Comparator;

/**
 * Orders by folderName, ignoring case. A null folderName throws.
 */
class KeyIgnoreCaseComparator implements Comparator<AudioAlbumItem> {

	final AudioLoader loader;

	KeyIgnoreCaseComparator(AudioLoader audioloader) {
		loader = audioloader;
	}

	public int compare(AudioAlbumItem obj, AudioAlbumItem aid1) {
		return obj.folderName.compareToIgnoreCase(((AudioAlbumItem) aid1).folderName);
	}
}
