/*
 * Binds one row of the play-audio list: artist, title, an album icon through the fragment's icon
 * loader, a favorite check, a new badge and a volume icon on the playing track. Headers come from
 * the HeaderAdapter base and the fragment's header callback.
 */
package cn.mellelio.ui.discover;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bralaro.core.AppContext;
import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.header.adapter.HeaderCallback;
import cn.mellelio.mediaplayer.audio.PlaylistState;
import cn.mellelio.ui.model.AudioAlbumItem;

import in.xplayer.lite.R;

import java.util.List;

class PlayAudioAdapter extends HeaderAdapter<AudioAlbumItem> {
    final PlayAudioFragment fragment;

    PlayAudioAdapter(final PlayAudioFragment fragment, Context context, int resource, List<AudioAlbumItem> data, HeaderCallback<AudioAlbumItem> headerCallback) {
        super(context, resource, data, headerCallback);
        this.fragment = fragment;
    }

    @Override
    public void bindItem(ItemViewHolder holder, AudioAlbumItem item) {
        holder.setText(R.id.audio_artist, item.artist);
        // The loader is the fragment's, so the scroll listener's pause and resume also govern
        // these icon loads.
        fragment.iconLoader.loadIcon((ImageView) holder.findView(R.id.play_audio_icon), item.getAlbumCache());
        holder.setText(R.id.audio_name, item.trackTitle);
        // The fragment sets hidden from the favorites map, so this check marks favorites.
        holder.setVisible(R.id.audio_play_check, item.hidden);
        // dateModified must be in milliseconds to compare with currentTimeMillis. The badge shows
        // while the age is at most newBadgeThreshold.
        holder.setVisible(R.id.new_badge, System.currentTimeMillis() - item.dateModified <= AppContext.newBadgeThreshold);

        // Mark the track that is currently playing
        TextView header = (TextView) holder.findView(R.id.audio_artist);
        // getTitle holds the file path, as the fragment opens and stats it; the else branch clears
        // an icon a recycled holder may still carry.
        if (PlaylistState.currentItem != null && PlaylistState.currentItem.getPath().equalsIgnoreCase(item.getTitle())) {
            header.setCompoundDrawables(null, null, fragment.volumeIcon, null);
        } else {
            header.setCompoundDrawables(null, null, null, null);
        }

    }
}
