/*
 * HeaderAdapter of MusicTrack rows that passes the context, row layout, item list and header
 * callback straight to its base class and hands each row's binding to
 * MusicPlayerActivity.bindItem, so the activity decides how a row looks.
 */
package cn.mellelio.ui;

import android.content.Context;

import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.header.adapter.HeaderCallback;
import cn.mellelio.mediaplayer.audio.MusicTrack;

import java.util.List;

class PlaylistAdapter extends HeaderAdapter<MusicTrack> {
    final MusicPlayerActivity activity;

    PlaylistAdapter(MusicPlayerActivity activity, Context context, int layoutRes, List items, HeaderCallback callback) {
        super(context, layoutRes, items, callback);
        this.activity = activity;
    }

    @Override
    public void bindItem(ItemViewHolder holder, MusicTrack track) {
        this.activity.bindItem(holder, track);
    }
}
