/*
 * Reports a long press on a row to the adapter's itemListener with the row's item and adapter
 * position. The callback's result tells whether the press was consumed.
 */
package cn.mellelio.adapter.base;

import android.view.View;
import android.view.ViewGroup;

import cn.mellelio.adapter.ItemViewHolder;

class ItemLongClickListener implements View.OnLongClickListener {

    final BaseRecyclerAdapter adapter;
    final ItemViewHolder holder;
    final ViewGroup parent;

    ItemLongClickListener(BaseRecyclerAdapter adapter, ItemViewHolder holder, ViewGroup parent) {
        this.adapter = adapter;
        this.holder = holder;
        this.parent = parent;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemListener != null) {
            try {
                int index = adapter.getItemPosition(holder);
                return adapter.itemListener.onItemLongClick(parent, v, adapter.items.get(index), index);
            } catch (IndexOutOfBoundsException ignored) {
                return false;
            }
        }
        return false;
    }
}
