/*
 * Supplies header data to PlayFileFragment's media list adapter: items are labelled by bucketName,
 * and each header row shows the item's title in text1.
 */
package cn.mellelio.ui.discover;

import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.header.adapter.HeaderCallback;
import cn.mellelio.ui.model.MediaAlbumItem;

import in.xplayer.lite.R;

import java.util.List;

class HeaderItemDelegate implements HeaderCallback<MediaAlbumItem> {
    final PlayFileFragment outer;

    HeaderItemDelegate(PlayFileFragment fragment) {
        super();
        this.outer = fragment;
    }

    @Override // cn.mellelio.header.adapter.HeaderCallback
    public int getHeaderCount() {
        // Returns a layout resource id, not a count of headers.
        return R.layout.list_header_no_check;
    }

    @Override // cn.mellelio.header.adapter.HeaderCallback
    public String getHeaderText(MediaAlbumItem item) {
        return item.bucketName;
    }

    @Override // cn.mellelio.header.adapter.HeaderCallback
    public void bindHeader(ItemViewHolder itemViewHolder, MediaAlbumItem item, List<Object> list) {
        // Only the title is bound; the payload list is ignored.
        itemViewHolder.setText(R.id.text1, item.title);
    }
}
