package cn.mellelio.ui.workers;

import cn.mellelio.ui.model.AudioAlbumItem;

import java.util.Comparator;

class FolderComparator implements Comparator {

	final AudioLoader loader;

	FolderComparator(AudioLoader audioloader) {
		loader = audioloader;
	}

	/**
	 * Compares only the last folder name: "/sdcard/Music/a.mp3" gives "Music". Every path must
	 * contain "/" or substring(0, -1) throws.
	 */
	public int compare(Object obj, Object obj1) {
		String s;
		String s1;
		AudioAlbumItem audioalbumitem = (AudioAlbumItem) obj;
		AudioAlbumItem anotheraudioalbumitem = (AudioAlbumItem) obj1;
		// compare by the name of the parent folder
		s = audioalbumitem.getTitle();
		s = s.substring(0, s.lastIndexOf("/"));
		s1 = anotheraudioalbumitem.getTitle();
		s1 = s1.substring(0, s1.lastIndexOf("/"));
		s = s.contains("/") ? s.substring(s.lastIndexOf("/") + 1) : s;
		s1 = s1.contains("/") ? s1.substring(s1.lastIndexOf("/") + 1) : s1;
		return (s).compareToIgnoreCase(s1);
	}
}
