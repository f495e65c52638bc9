/*
 * Supplies section headers for a track list grouped by artist. Each header row uses the no-check
 * header layout. The artist string is both the grouping text and the shown label, so tracks with
 * the same artist share one header.
 */
package cn.mellelio.ui;

import in.xplayer.lite.R;

import java.util.List;

import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.header.adapter.HeaderCallback;
import cn.mellelio.mediaplayer.audio.MusicTrack;

class ArtistItemDelegate implements HeaderCallback<MusicTrack> {
  ArtistItemDelegate(MusicPlayerActivity musicPlayerActivity) {
    activity = musicPlayerActivity;
  }

  @Override
  public int getHeaderCount() {
    // Returns the layout resource that the header adapter inflates for each header row.
    return R.layout.list_header_no_check;
  }

  @Override
  public String getHeaderText(MusicTrack musicTrack) {
    return musicTrack.artist;
  }

  @Override
  public void bindHeader(ItemViewHolder holder, MusicTrack musicTrack, List<Object> list) {
    holder.setText(R.id.text1, musicTrack.artist);
  }

  final MusicPlayerActivity activity;
}
