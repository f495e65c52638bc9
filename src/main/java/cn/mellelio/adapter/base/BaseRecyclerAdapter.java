/*
 * Base RecyclerView adapter over a List of items and one row layout. RecyclerView's create and
 * bind calls are routed to createHolder and bindHolder, which subclasses may override. Holders
 * come from ItemViewHolder.obtain and get click and long-click listeners. These report the item
 * and its adapter position to the OnItemClickCallback set through setItemListener. Binding records
 * the position on the holder and hands the item to the abstract bindItem.
 */
package cn.mellelio.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.mellelio.adapter.ItemViewHolder;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    public Context context;
    protected LayoutInflater inflater;
    public int layoutId;

    protected List<T> items;
    OnItemClickCallback itemListener;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.items = items;
    }

    protected int getItemPosition(RecyclerView.ViewHolder holder) {
        // getAdapterPosition returns NO_POSITION (-1) while a change is pending. items.get then
        // throws IndexOutOfBoundsException, which the click listeners catch.
        return holder.getAdapterPosition();
    }

    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        // A null convertView always inflates a fresh view, and the position stays -1 until binding
        // sets it.
        ItemViewHolder holder = ItemViewHolder.obtain(context, null, parent, layoutId, -1);
        attachListeners(parent, holder, viewType);
        return holder;
    }

    protected void attachListeners(ViewGroup parent, ItemViewHolder holder, int viewType) {
        // Subclasses can return false from shouldAttachListeners to leave rows of a given view
        // type without click handling.
        if (!shouldAttachListeners(viewType)) return;
        holder.getItemView().setOnClickListener(new ItemClickListener(this, holder, parent));
        holder.getItemView().setOnLongClickListener(new ItemLongClickListener(this, holder, parent));
    }

    public void setItemListener(OnItemClickCallback itemListener) {
        this.itemListener = itemListener;
    }

    public void bindHolder(ItemViewHolder holder, int position) {
        holder.setPosition(position);
        T o = items.get(position);
        bindItem(holder, o);
    }

    public void bindHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        holder.setPosition(position);
        T o = items.get(position);
        bindItem(holder, o, payloads);
    }

    protected abstract void bindItem(ItemViewHolder holder, T item);

    protected void bindItem(ItemViewHolder holder, T item, List<Object> payloads) {
        // A full bind happens only when the payloads list is empty or null. When payloads are
        // present nothing is rebound here, so partial updates need an override.
        if (payloads == null || payloads.size() == 0) {
            bindItem(holder, item);
        }

    }

    protected boolean shouldAttachListeners(int viewType) {
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolder((ItemViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
