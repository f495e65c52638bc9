/*
 * Plays the tapped track from the music player's playlist. The selection is cleared on every entry
 * and set on the tapped one, so exactly one track ends up selected. The track is then passed to
 * the MusicController singleton's playNow.
 */
package cn.mellelio.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.mellelio.adapter.base.OnItemClickCallback;
import cn.mellelio.mediaplayer.audio.MusicController;
import cn.mellelio.mediaplayer.audio.MusicTrack;

class PlaylistItemClickListener implements OnItemClickCallback {
    final MusicPlayerActivity activity;

    PlaylistItemClickListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, Object item, int position) {
        // A position at or past the end of the playlist is ignored, so a stale click after the
        // list shrank does nothing.
        if (this.activity.playlist.size() > position) {
            for (int index = 0; index < this.activity.playlist.size(); ++index) {
                this.activity.playlist.get(index).setSelected(false);
            }

            this.activity.playlist.get(position).setSelected(true);
            MusicController.getInstance().playNow(this.activity.playlist.get(position));
        }

    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, Object item, int position) {
        // Reports long presses as handled without acting on them.
        return true;
    }
}
