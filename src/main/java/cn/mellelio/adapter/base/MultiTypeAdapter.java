/*
 * Extends BaseRecyclerAdapter with view types chosen per position. The resolver maps each position
 * and item to a view type, then maps each view type to the layout inflated for it. With no
 * resolver, both calls fall back to the base adapter's behaviour.
 */
package cn.mellelio.adapter.base;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.mellelio.adapter.ItemViewHolder;

import java.util.List;

public abstract class MultiTypeAdapter<T> extends BaseRecyclerAdapter<T> {

    protected ViewTypeResolver<T> resolver;

    public MultiTypeAdapter(Context context, List<T> items, final ViewTypeResolver<T> resolver) {
        super(context, -1, items);
        this.resolver = resolver;
    }

    @Override
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        if (resolver == null)
            return super.createHolder(parent, viewType);
        else {
            // This viewType is the one getItemType returned for some position, so the resolver
            // needs a layout for every type it produces.
            int layoutId = resolver.getLayoutId(viewType);
            ItemViewHolder holder = ItemViewHolder.obtain(context, null, parent, layoutId, -1);
            attachListeners(parent, holder, viewType);
            return holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (resolver != null)
            return resolver.getItemType(position, items.get(position));
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
