/*
 * Groups a track list by parent folder. The grouping text is the full folder path, and the header
 * shows only its last segment. For example, "/sdcard/Music/a.mp3" gives the group "/sdcard/Music"
 * and the label "Music".
 */
package cn.mellelio.ui;

import in.xplayer.lite.R;

import java.util.List;

import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.header.adapter.HeaderCallback;
import cn.mellelio.mediaplayer.audio.MusicTrack;

class FolderItemDelegate implements HeaderCallback<MusicTrack> {
  FolderItemDelegate(MusicPlayerActivity musicPlayerActivity) {
    activity = musicPlayerActivity;
  }

  @Override
  public int getHeaderCount() {
    return R.layout.list_header_no_check;
  }

  @Override
  public String getHeaderText(MusicTrack musicTrack) {
    // The path must contain '/'. Without one, lastIndexOf returns -1 and substring(0, -1) throws
    // StringIndexOutOfBoundsException.
    return musicTrack.path.substring(0, musicTrack.path.lastIndexOf("/"));
  }

  @Override
  public void bindHeader(ItemViewHolder holder, MusicTrack musicTrack, List<Object> list) {
    String folderPath = musicTrack.path.substring(0, musicTrack.path.lastIndexOf("/"));
    String folderName = folderPath;
    // A folder path with no further '/' is shown whole. For example, "Music/a.mp3" gives the label
    // "Music".
    if (folderName.contains("/")) {
      folderName = folderName.substring(1 + folderName.lastIndexOf("/"));
    }
    holder.setText(R.id.text1, folderName);
  }

  final MusicPlayerActivity activity;
}
