/*
 * Binds AppItem rows for a HeaderAdapter list. bindItem casts each row item to AppItem, and
 * bindApp fills the name, formatted size and icon views. For rows that are not already checked, a
 * checkbox update toggles a separate click-item view instead of using the inherited checkbox
 * handling.
 */
package cn.mellelio.adapter;

import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bralaro.core.AppContext;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.header.adapter.HeaderCallback;
import cn.mellelio.loaders.IconLoader;
import cn.mellelio.ui.model.AppItem;

import in.xplayer.lite.R;

import java.util.List;

public class AppAdapter extends HeaderAdapter {
    IconLoader imageLoader;

    private static HeaderCallback<AppItem> headerBinder = new AppHeaderBinder();

    @Override
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return super.createHolder(parent, viewType);
    }

    @Override
    protected void updateCheckbox(int pos, ItemViewHolder holder, boolean isChecked) {
        // A row already checked at pos goes through the inherited handling. Otherwise
        // app_click_item is shown when isChecked and made INVISIBLE when not, so it keeps its
        // layout space.
        if (isItemChecked(pos))
            super.updateCheckbox(pos, holder, isChecked);
        else
            holder.findView(R.id.app_click_item).setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void bindHolder(ItemViewHolder holder, int position) {
        super.bindHolder(holder, position);
    }

    @Override
    public void bindHolder(final ItemViewHolder holder, int position, List payloads) {
        super.bindHolder(holder, position, payloads);
    }

    protected void bindApp(ItemViewHolder holder, AppItem app) {
        // The name view is filled from folderPath.
        holder.setText(R.id.tv_app_name, app.folderPath);
        // formatFileSize turns the raw byte count into a string with a size unit, such as kB or
        // MB.
        holder.setText(R.id.tv_app_size, Formatter.formatFileSize(AppContext.getContext(), app.size));
        imageLoader.loadIcon((ImageView) holder.findView(R.id.iv_app_icon), app.getIcon());
    }

    @Override
    protected void bindItem(ItemViewHolder holder, Object item) {
        // Every item must be an AppItem; any other type throws ClassCastException here.
        bindApp(holder, (AppItem) item);
    }

    protected AppAdapter() {
        super(null, 0, null);
    }
}
