/*
 * Binds GalleryVideoItem cells in VideoPlayFragment's grid: a title, a cached thumbnail from the
 * fragment's iconLoader, a new badge for recently modified items, and a duration label.
 */
package cn.mellelio.ui.discover;

import android.content.Context;
import android.widget.ImageView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.utils.FileUtils;
import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.ui.model.GalleryVideoItem;

import in.xplayer.lite.R;

import java.util.List;

class VideoAdapter extends HeaderAdapter<GalleryVideoItem> {
    final VideoPlayFragment outer;

    VideoAdapter(VideoPlayFragment fragment, Context context, int layoutId, List items) {
        super(context, layoutId, items);
        this.outer = fragment;
    }


    @Override
    public void bindItem(ItemViewHolder holder, GalleryVideoItem item) {
        holder.setText(R.id.video_name_item, item.title);
        this.outer.iconLoader.loadIcon((ImageView) holder.findView(R.id.video_icon_item), item.getVideoCache());
        holder.setVisible(R.id.new_badge, (System.currentTimeMillis() - item.dateModified <= AppContext.newBadgeThreshold));
        // dateAdded is formatted as the duration here, and -1 means there is none, so the label is
        // hidden. Both branches set visibility because a recycled holder keeps its previous state.
        if (item.dateAdded == -1L) {
            holder.setVisible(R.id.video_duration_item, false);
        } else {
            holder.setVisible(R.id.video_duration_item, true);
            holder.setText(R.id.video_duration_item, FileUtils.formatDuration(item.dateAdded));
        }

    }
}
