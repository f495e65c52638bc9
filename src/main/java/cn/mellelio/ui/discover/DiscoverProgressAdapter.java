/*
 * Binds download progress rows for DiscoverProgressFragment on top of HeaderAdapter. Each view
 * holder gets its cancel and pause listeners once, when it is created, and those listeners look up
 * their item by position when clicked. A full bind sets the name, icon, pause button label and
 * colour, then styles the row by the item's status code. A bind that carries payloads refreshes
 * only the progress bar and size text, which is the path the fragment uses for progress ticks.
 */
package cn.mellelio.ui.discover;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.mellelio.mediaplayer.audio.AudioPlayingProgressLayout;
import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.header.adapter.HeaderAdapter;
import cn.mellelio.header.adapter.HeaderCallback;
import cn.mellelio.ui.model.DiscoverAudioItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import in.xplayer.lite.R;

import java.util.List;

class DiscoverProgressAdapter extends HeaderAdapter<DiscoverAudioItem> {
    /**
     * The owning fragment, used for strings and resources and for its pauseButton field.
     */
    final DiscoverProgressFragment fragment;


    DiscoverProgressAdapter(DiscoverProgressFragment discoverCacheProgressFragment, Context context,
                            int itemLayoutId, List<DiscoverAudioItem> data, HeaderCallback callback) {
        super(context, itemLayoutId, data, callback);
        this.fragment = discoverCacheProgressFragment;
    }

    @Override
    protected void attachListeners(ViewGroup parent, ItemViewHolder viewHolder, int viewType) {
        super.attachListeners(parent, viewHolder, viewType);
        // Listeners are attached per holder, not per item, so they keep the holder and resolve the
        // item only when clicked.
        viewHolder.findView(R.id.cancel_cache).setOnClickListener(new CancelCacheClickListener(this, viewHolder));
        viewHolder.findView(R.id.pauseDownload).setOnClickListener(new PauseDownloadClickListener(this, viewHolder));
    }

    @Override
    protected void bindItem(ItemViewHolder holder, DiscoverAudioItem obj) {

        holder.setText(R.id.audio_name, obj.name);
        ImageView thumbIv = (ImageView) holder.findView(R.id.audio_icon);
        // Items whose subtitle is "video" get a fixed video icon; every other item loads its
        // picUrl through the image loader.
        if (obj.subtitle.equals("video")) {
            thumbIv.setImageResource(R.drawable.cx_ic_type_video);
        } else {
            ImageLoader.getInstance().displayImage(obj.picUrl, thumbIv);
        }

        Button pauseDownload = (Button) holder.findView(R.id.pauseDownload);
        // The fragment field is overwritten on every bind, so it ends up holding the button of
        // whichever row was bound last.
        fragment.pauseButton = pauseDownload;
        AudioPlayingProgressLayout pentageTv = (AudioPlayingProgressLayout) holder.findView(R.id.caching_lay_progress);
        Logger.log("DiscoverAudioItem", "DiscoverAudioItemEvent Post: statusSTATUS_FAILURE:" + obj.getStatus());
        // An item with a pending update is shown as paused, with the resume label and repause
        // colour, and the status switch below is skipped entirely.
        if (obj.isPendingUpdate()) {

            fragment.pauseButton.setText(fragment.getString(R.string.progress_resume));
            pauseDownload.setBackgroundColor(fragment.getResources().getColor(R.color.repauseColor));

        } else {
            fragment.pauseButton.setText(fragment.getString(R.string.progress_pause));
            pauseDownload.setBackgroundColor(fragment.getResources().getColor(R.color.pauseColor));
            // Status 0 shows the queued text with an empty bar. Status 1 shows bytes done against
            // the total. Status 3 switches back to the resume look and hides the artist line.
            // Status -1 or 2 shows the artist with an empty bar, and any other value changes
            // nothing further.
            switch (obj.getStatus()) {
                case 0:
                    holder.setTextColorRes(R.id.audio_name, R.color.queuing_text_color);
                    holder.setTextColorRes(R.id.audio_artist, R.color.queuing_text_color);
                    holder.setTextRes(R.id.audio_artist, R.string.lining_up);
                    holder.findView(R.id.audio_artist).setVisibility(View.VISIBLE);
                    pentageTv.setProgress(0 );
                    break;
                case 1:
                    // Example: fileSize 2,000,000 and sortOrder 500,000 leave the bar a quarter
                    // full, and the text shows both sizes formatted for the current locale.
                    pentageTv.setMax((int) obj.fileSize);
                    pentageTv.setProgress(obj.sortOrder);
                    holder.setTextColorRes(R.id.audio_name, R.color.title_text_color);
                    holder.setTextColorRes(R.id.audio_artist, R.color.description_text_color);
                    holder.findView(R.id.audio_artist).setVisibility(View.VISIBLE);
                    holder.setText(R.id.audio_artist, Formatter.formatFileSize(AppContext.getContext(), obj.sortOrder) + "/" + Formatter.formatFileSize(AppContext.getContext(), obj.fileSize));
                    break;
                case 3:
                    Logger.log("DiscoverAudioItem", "DiscoverAudioItemEvent Post: statusSTATUS_FAILURE:");
                    pauseDownload.setBackgroundColor(fragment.getResources().getColor(R.color.repauseColor));
                    fragment.pauseButton.setText(fragment.getString(R.string.progress_resume));
                    holder.findView(R.id.audio_artist).setVisibility(View.GONE);
                    break;
                case -1:
                case 2:
                    pentageTv.setProgress(0 );
                    holder.setText(R.id.audio_artist, obj.artist);
                    holder.findView(R.id.audio_artist).setVisibility(View.VISIBLE);
                    holder.setTextColorRes(R.id.audio_name, R.color.title_text_color);
                    holder.setTextColorRes(R.id.audio_artist, R.color.description_text_color);
                    break;

            }
        }

    }

    @Override
    public void bindItem(ItemViewHolder holder, DiscoverAudioItem obj, List<Object> payloads) {
        super.bindItem(holder, obj, payloads);
        if (payloads != null && !payloads.isEmpty()) {

            AudioPlayingProgressLayout pentageTv = (AudioPlayingProgressLayout) holder.findView(R.id.caching_lay_progress);
            if (pentageTv != null) {
                pentageTv.setMax((int) obj.fileSize);
                pentageTv.setProgress(obj.sortOrder);
            }
            // This is the same size text as status 1 in the full bind, refreshed without touching
            // colours or the pause button.
            holder.setText(R.id.audio_artist, Formatter.formatFileSize(AppContext.getContext(), obj.sortOrder) + "/" + Formatter.formatFileSize(AppContext.getContext(), obj.fileSize));
        }

    }
}
