/*
 * Wraps one inflated row view as a RecyclerView holder and caches child views by id, so repeated
 * lookups skip findViewById. obtain either inflates a new row and ties the holder to it through
 * the view's tag, or gets that holder back from a recycled view and updates its position. The
 * setter helpers find a child through findView and return the holder, so calls can be chained.
 */
package cn.mellelio.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View root;
    private int position;
    private int layoutId;
    private SparseArray<View> views;

    public ItemViewHolder(Context context, View view, ViewGroup viewGroup, int position) {
        super(view);
        this.context = context;
        root = view;
        this.position = position;
        views = new SparseArray<View>();
        // obtain relies on this tag to recover the holder from a convertView.
        root.setTag(this);
    }

    public static ItemViewHolder obtain(Context context, View convertView, ViewGroup viewGroup, int layoutId, int position) {
        ItemViewHolder holder;
        if (convertView == null) {
            // With attachToRoot false, the parent's layout params are used but the view is not
            // added to the parent; RecyclerView adds it itself.
            convertView = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
            holder = new ItemViewHolder(context, convertView, viewGroup, position);
            holder.layoutId = layoutId;
        } else {
            // A convertView not built by obtain has no holder tag and fails here.
            holder = (ItemViewHolder) convertView.getTag();
            holder.position = position;
        }
        return holder;
    }

    public View getItemView() {
        return root;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A null from findViewById is stored, but it reads back as null, so a missing id is
        // searched again on every call.
        if (view == null) {
            view = root.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails at the caller's
        // assignment with ClassCastException.
        return (T) view;
    }

    public ItemViewHolder setTextRes(int viewId, int textResId) {
        TextView view = findView(viewId);
        view.setText(textResId);
        return this;
    }

    public ItemViewHolder setOnClick(int viewId, View.OnClickListener onClickListener) {
        View view = findView(viewId);
        view.setOnClickListener(onClickListener);
        return this;
    }

    public ItemViewHolder setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public ItemViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // GONE is used for hiding, so a hidden view takes no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ItemViewHolder setBackgroundRes(int viewId, int resid) {
        View view = findView(viewId);
        view.setBackgroundResource(resid);
        return this;
    }

    public ItemViewHolder setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, as a CheckBox or RadioButton does.
        Checkable v = findView(viewId);
        v.setChecked(checked);
        return this;

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ItemViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView view = findView(viewId);
        view.setTextColor(context.getResources().getColor(textColorRes));
        return this;
    }
}
