package cn.mellelio.adapter.base;

import android.view.View;
import android.view.ViewGroup;

import cn.mellelio.adapter.ItemViewHolder;

/**
 * Forwards row clicks with the item and adapter position. It does nothing when no callback is set.
 */
class ItemClickListener implements View.OnClickListener {

    final BaseRecyclerAdapter adapter;
    final ItemViewHolder holder;
    final ViewGroup parent;

    ItemClickListener(BaseRecyclerAdapter adapter, ItemViewHolder holder, ViewGroup parent) {
        this.adapter = adapter;
        this.holder = holder;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemListener != null) {
            // An index out of the list, as for a row being removed, is swallowed. Other exceptions
            // from the lookup or callback propagate.
            try {
                int index = adapter.getItemPosition(holder);
                adapter.itemListener.onItemClick(parent, v, adapter.items.get(index), index);
            } catch (IndexOutOfBoundsException ignored) {
            }
        }
    }
}
