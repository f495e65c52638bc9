/*
 * Receives scan results; both lists are null when the scan reported RESULT_NULL.
 */
package cn.mellelio.ui.workers;

import cn.mellelio.ui.model.MediaAlbumItem;
import cn.mellelio.ui.model.VideoFolderItem;

import java.util.List;

public interface ScanCallback {
	public void onScanned(List<MediaAlbumItem> albumList, List<VideoFolderItem> folderList);
}
