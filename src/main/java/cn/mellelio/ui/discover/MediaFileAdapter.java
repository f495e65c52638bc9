/*
 * Binds MediaAlbumItem rows for PlayFileFragment and wires the header's click so it returns the
 * fragment to page 0. Each row shows its path, a new badge for recently modified items, and one of
 * two detail sets chosen by the item's subtitle: audio details with an album-art icon, or a
 * formatted duration with a video thumbnail.
 */
package cn.mellelio.ui.discover;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.FileUtils;
import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.header.adapter.HeaderCallback;
import cn.mellelio.ui.model.MediaAlbumItem;

import in.xplayer.lite.R;

import java.util.List;

class MediaFileAdapter extends HeaderAdapter<MediaAlbumItem> {
    final PlayFileFragment outer;


    MediaFileAdapter(PlayFileFragment fragment, Context context, int layoutId, List items, HeaderCallback headerCallback) {
        super(context, layoutId, items, headerCallback);
        this.outer = fragment;
    }

    @Override
    protected void attachListeners(ViewGroup parent, ItemViewHolder holder, int viewType) {
        // Super runs first so the base listeners stay attached; the header click is added on top
        // of them.
        super.attachListeners(parent, holder, viewType);
        // 1000000 is the header view type
        if (viewType == 1000000)
            holder.setOnClick(R.id.no_check_header, new HeaderClickListener(this));
    }

    @Override
    protected void bindItem(ItemViewHolder holder, MediaAlbumItem item) {
        holder.setText(R.id.media_file_name, item.path);
        // The test is <=, so an item modified exactly newBadgeThreshold ms before now still shows
        // the badge.
        holder.setVisible(R.id.new_badge, (System.currentTimeMillis() - item.dateModified <= AppContext.newBadgeThreshold));
        // "audio" in any letter case selects the audio branch; any other subtitle, including an
        // empty one, falls to the video branch.
        if (item.subtitle.equalsIgnoreCase("audio")) {
            holder.setText(R.id.media_file_location, item.mimeType);
            // The audio branch loads through thumbLoader with the album cache, while the video
            // branch below uses iconLoader with the video cache.
            this.outer.thumbLoader.loadIcon((ImageView) holder.findView(R.id.media_icon), item.getAudioAlbumCache());
        } else {
            holder.setText(R.id.media_file_location, FileUtils.formatDuration(Long.valueOf(item.duration).longValue()));
            this.outer.iconLoader.loadIcon((ImageView) holder.findView(R.id.media_icon), item.getVideoCache());
        }
    }
}
