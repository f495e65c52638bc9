/*
 * Confirms a cancel by passing the captured item's note to DiscoverProgressManager.cancelItem and
 * then closing the dialog; the list is not changed here.
 */
package cn.mellelio.ui.discover;

import android.content.DialogInterface;

import cn.mellelio.discover.DiscoverProgressManager;
import cn.mellelio.ui.model.DiscoverAudioItem;

class CancelConfirmListener implements DialogInterface.OnClickListener{
    final CancelCacheClickListener listener;
    final DiscoverAudioItem information;

    CancelConfirmListener(CancelCacheClickListener cacheClickListener, DiscoverAudioItem downloadData) {
        this.listener = cacheClickListener;
        this.information = downloadData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The item was captured when the dialog opened, so the cancel targets that item even if
        // rows have moved since.
        DiscoverProgressManager.getInstance().cancelItem(information.note);
        dialog.dismiss();
    }
}
