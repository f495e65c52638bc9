/*
 * Binds VideoFolderItem rows for a folder list, filling the name view and the count view from each
 * item.
 */
package cn.mellelio.ui.discover;

import android.content.Context;

import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.ui.model.VideoFolderItem;

import in.xplayer.lite.R;

import java.util.List;

class ImageFolderAdapter extends HeaderAdapter<VideoFolderItem> {
    final PlayFileFragment outer;

    ImageFolderAdapter(PlayFileFragment fragment, Context context, int layoutId, List items) {
        super(context, layoutId, items);
        this.outer = fragment;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, VideoFolderItem item) {
        // The name field shows firstFilePath, and the count field shows the item's summary text.
        holder.setText(R.id.image_folder_name, item.firstFilePath);
        holder.setText(R.id.image_folder_count, item.summary);
    }
}
