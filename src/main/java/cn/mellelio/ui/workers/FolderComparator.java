/*
 * Orders audio items by the name of the folder holding each file, ignoring case.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.ui.model.AudioAlbumItem;

import java.util.Comparator;

class FolderComparator implements Comparator {

	final AudioLoader loader;

	FolderComparator(AudioLoader audioloader) {
		loader = audioloader;
	}

	public int compare(Object lhs, Object rhs) {
		String folder;
		String otherFolder;
		AudioAlbumItem item = (AudioAlbumItem) lhs;
		AudioAlbumItem other = (AudioAlbumItem) rhs;
		// compare by the name of the parent folder
		folder = item.getTitle();
		// The title holds the full path. For example, '/sdcard/Music/Rock/a.mp3' gives
		// '/sdcard/Music/Rock' here and 'Rock' after the next step. A title with no '/' makes
		// substring throw.
		folder = folder.substring(0, folder.lastIndexOf("/"));
		otherFolder = other.getTitle();
		otherFolder = otherFolder.substring(0, otherFolder.lastIndexOf("/"));
		folder = folder.contains("/") ? folder.substring(folder.lastIndexOf("/") + 1) : folder;
		otherFolder = otherFolder.contains("/") ? otherFolder.substring(otherFolder.lastIndexOf("/") + 1) : otherFolder;
		return folder.compareToIgnoreCase(otherFolder);
	}
}
