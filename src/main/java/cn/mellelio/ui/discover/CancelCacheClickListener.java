/*
 * Handles the cancel button of a row in the download progress list. It finds the row's item when
 * the click happens and asks for confirmation in a dialog that cannot be dismissed any other way.
 * The choice goes to CancelConfirmListener, which cancels the item, or to CancelDismissListener,
 * which only closes the dialog.
 */
package cn.mellelio.ui.discover;

import android.content.DialogInterface;
import android.view.View;

import cn.bralaro.core.log.Logger;
import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.ui.model.DiscoverAudioItem;

import in.xplayer.lite.R;

class CancelCacheClickListener implements View.OnClickListener{
    final DiscoverProgressAdapter adapter;
    final ItemViewHolder holder;

    CancelCacheClickListener(DiscoverProgressAdapter discoverCacheProgressAdapter, ItemViewHolder viewHolder) {
        this.adapter = discoverCacheProgressAdapter;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(final View view) {

            // The position is read at click time, not bind time, so it reflects where the row is
            // now; a negative or out-of-range value ends the click without a dialog.
            final int position = adapter.getItemPosition(holder);
            Logger.e("DiscoverProgressFragment", "position:" + position + "---getDataSize()=" + adapter.getDataCount());

            if (position < 0) return;
            if (position >= adapter.getDataCount()) {
                return;
            }
            final DiscoverAudioItem downloadData = adapter.getData().get(position);

            androidx.appcompat.app.AlertDialog dialog=new androidx.appcompat.app.AlertDialog.Builder(adapter.context)
                    .setMessage(R.string.cancel_cache_content)
                    .setNegativeButton(R.string.dlg_cancel, new CancelDismissListener(this))
                    .setPositiveButton(R.string.dlg_ok, new CancelConfirmListener(this, downloadData)).create();
            // With cancelable off, back presses and outside taps do nothing, so the dialog closes
            // only through one of its two buttons.
            dialog.setCancelable(false);
            dialog.show();
            // AlertDialog buttons exist only once the dialog is shown, so the tinting has to come
            // after show().
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(adapter.context.getResources().getColor(R.color.colorPrimary));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(adapter.context.getResources().getColor(R.color.colorPrimary));

    }
}
