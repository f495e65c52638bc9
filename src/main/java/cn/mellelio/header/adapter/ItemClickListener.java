/*
 * Toggles check state on a checkbox click: a header flips its whole section, an item flips itself
 * and resyncs its header.
 */
package cn.mellelio.header.adapter;

import android.view.View;

import cn.mellelio.adapter.ItemViewHolder;

class ItemClickListener implements View.OnClickListener {
    final ItemViewHolder holder;
    final boolean isHeader;
    final HeaderAdapter adapter;

    ItemClickListener(HeaderAdapter adapter, ItemViewHolder viewHolder, boolean isHeader) {
        this.adapter = adapter;
        this.holder = viewHolder;
        this.isHeader = isHeader;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getAdapterPosition();
        // The position is read at click time; a negative (pending) or out-of-range position is
        // ignored.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        if (isHeader) {
            adapter.setItemRangeChecked(position, !adapter.checkedItems.get(position));
        } else {
            adapter.setItemChecked(position, !adapter.checkedItems.get(position));
        }
    }
}
