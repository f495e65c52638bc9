/*
 * Binds each row of the video player's track list. The item's folderPath is shown as the track
 * name, and a check mark appears only on the selected item.
 */
package cn.mellelio.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.ui.model.GalleryVideoItem;

import in.xplayer.lite.R;

import java.util.List;

class TrackListAdapter extends HeaderAdapter<GalleryVideoItem> {
    final VideoPlayerActivity activity;

    TrackListAdapter(VideoPlayerActivity activity, Context context, int resId, List<GalleryVideoItem> items) {
        super(context, resId, items);
        this.activity = activity;
    }

    @Override
    protected void bindItem(ItemViewHolder itemViewHolder, GalleryVideoItem galleryItem) {
        ImageView checkMark = (ImageView) itemViewHolder.findView(R.id.track_check);

        itemViewHolder.setText(R.id.track_name, galleryItem.folderPath);
        // INVISIBLE rather than GONE keeps the check mark's space, so selected and unselected rows
        // line up.
        checkMark.setVisibility(galleryItem.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }
}
