/*
 * Shows MusicItem rows in the music_item_viewholder layout through HeaderAdapter. bindItem casts
 * each row item to MusicItem, and bindMusic puts the title in the name view and the icon resource
 * in the icon view.
 */
package cn.mellelio.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.loaders.IconLoader;
import cn.mellelio.ui.model.MusicItem;

import in.xplayer.lite.R;

import java.util.List;

public class MusicAdapter extends HeaderAdapter {
    IconLoader imageLoader;
    boolean showAlbumArt = true;
    Context context2;

    public MusicAdapter(Context context, List<MusicItem> items, IconLoader imageLoader) {
        super(context, R.layout.music_item_viewholder, items);
        this.context2 = context;
        this.imageLoader = imageLoader;
        this.showAlbumArt = true;
    }

    @Override
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        return super.createHolder(parent, viewType);
    }

    @Override
    public void bindHolder(ItemViewHolder holder, int position) {
        super.bindHolder(holder, position);
    }

    @Override
    public void bindHolder(ItemViewHolder holder, int position, List payloads) {
        super.bindHolder(holder, position, payloads);
    }

    protected void bindMusic(ItemViewHolder holder, MusicItem music) {
        holder.setText(R.id.tv_app_name, music.getTitle());
        // getIconRes must return a drawable resource id, because it is applied as the view's
        // background.
        holder.setBackgroundRes(R.id.iv_app_icon, music.getIconRes());
    }

    @Override
    protected void bindItem(ItemViewHolder holder, Object item) {
        // Every item must be a MusicItem; any other type throws ClassCastException here.
        bindMusic(holder, (MusicItem) item);
    }
}
