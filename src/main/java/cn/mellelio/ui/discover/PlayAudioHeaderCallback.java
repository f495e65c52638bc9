/*
 * Supplies headers for the play-audio list from each item's sortTitle, using the header layout
 * without a check box.
 */
package cn.mellelio.ui.discover;

import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.header.adapter.HeaderCallback;
import cn.mellelio.ui.model.AudioAlbumItem;

import in.xplayer.lite.R;

import java.util.List;

class PlayAudioHeaderCallback implements HeaderCallback<AudioAlbumItem> {
    final PlayAudioFragment fragment;

    PlayAudioHeaderCallback(final PlayAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getHeaderCount() {
        return R.layout.list_header_no_check;
    }

    @Override
    public String getHeaderText(AudioAlbumItem item) {
        // Items sharing a sortTitle share a header, so the recent copies group under the recent
        // label.
        return item.sortTitle;
    }

    @Override
    public void bindHeader(ItemViewHolder holder, AudioAlbumItem item, List<Object> payloads) {
        // The label is the same sortTitle used for grouping; payloads are ignored, so partial
        // rebinds redraw the full text.
        holder.setText(R.id.text1, item.sortTitle);
    }
}
