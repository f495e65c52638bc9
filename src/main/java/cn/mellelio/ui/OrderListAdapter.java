/*
 * Binds each AudioAlbumItem row of the music player's folder list. The folder path is the row's
 * name, and the item's selected flag decides both the row background and whether the check mark
 * shows.
 */
package cn.mellelio.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.adapter.base.BaseRecyclerAdapter;
import cn.mellelio.ui.model.AudioAlbumItem;

import in.xplayer.lite.R;

import java.util.List;

class OrderListAdapter extends BaseRecyclerAdapter<AudioAlbumItem> {
  OrderListAdapter(MusicPlayerActivity musicPlayerActivity, Context context, int layoutId,
                   List<AudioAlbumItem> items) {
    super(context, layoutId, items);
    this.activity = musicPlayerActivity;
  }

  @Override
  protected void bindItem(ItemViewHolder holder, AudioAlbumItem orderItem) {
    holder.setText(R.id.order_name, orderItem.folderPath);
    LinearLayout itemLayout = (LinearLayout) holder.findView(R.id.order_item);
    ImageView checkView = (ImageView) holder.findView(R.id.order_check);
    // Both branches set the background and the check visibility. A recycled holder keeps whatever
    // the previous item left, so setting only one would show a stale check or highlight.
    if (orderItem.isSelected()) {
      itemLayout.setBackgroundResource(R.color.bralaro_listitem_pressed_bg);
      checkView.setVisibility(View.VISIBLE);
      return;
    } else {
      // INVISIBLE rather than GONE keeps the check's space, so names line up with those on
      // selected rows.
      checkView.setVisibility(View.INVISIBLE);
      itemLayout.setBackgroundResource(R.drawable.selector_list_item);
      return;
    }
  }

  final MusicPlayerActivity activity;
}
