/*
 * Toggles one row between paused and downloading. The item is found from its holder's current
 * position when the button is clicked. Its pendingUpdate flag marks it as paused, and the
 * adapter's full bind reads the same flag to choose the button's label and colour.
 */
package cn.mellelio.ui.discover;

import android.view.View;
import android.widget.Button;

import cn.bralaro.core.log.Logger;
import cn.mellelio.discover.DiscoverProgressManager;
import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.ui.model.DiscoverAudioItem;

import in.xplayer.lite.R;

class PauseDownloadClickListener implements View.OnClickListener {
    final DiscoverProgressAdapter adapter;
    final ItemViewHolder holder;

    PauseDownloadClickListener(DiscoverProgressAdapter discoverCacheProgressAdapter, ItemViewHolder viewHolder) {
        this.adapter = discoverCacheProgressAdapter;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View view) {

        final int position = adapter.getItemPosition(holder);
        Logger.e("DiscoverProgressFragment", "pauseDownload ---position:" + position + "---getDataSize()=" + adapter.getDataCount());
        // A negative or out-of-range position ends the click with no change.
        if (position < 0) return;
        if (position >= adapter.getDataCount()) {
            return;
        }
        final DiscoverAudioItem downloadData = adapter.getData().get(position);
        final boolean pause = downloadData.isPendingUpdate();
        // The clicked view is the row's pauseDownload button, which attachListeners wired to this
        // listener.
        Button pauseDownload = (Button) view;
        Logger.e("DiscoverProgressFragment", "pauseDownload position:" + position + "---pause()=" + pause+downloadData.description);
        // Resuming clears the flag and queues the item again with addTasks; pausing only sets the
        // flag, with no manager call here.
        if (pause) {
            downloadData.setPendingUpdate(false);
            pauseDownload.setText(adapter.fragment.getResources().getText(R.string.progress_pause));
            DiscoverProgressManager.getInstance().addTasks(downloadData);
            view.setBackgroundColor(adapter.fragment.getResources().getColor(R.color.pauseColor));
        } else {
            downloadData.setPendingUpdate(true);
            pauseDownload.setText(adapter.fragment.getResources().getText(R.string.progress_resume));
            view.setBackgroundColor(adapter.fragment.getResources().getColor(R.color.repauseColor));
        }
    }
}
