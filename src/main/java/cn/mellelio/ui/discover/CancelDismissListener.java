/*
 * Negative-button handler for the cancel dialog: it only closes the dialog and leaves the item and
 * its download as they were.
 */
package cn.mellelio.ui.discover;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnClickListener{
    final CancelCacheClickListener listener;

    CancelDismissListener(CancelCacheClickListener cacheClickListener) {
        this.listener = cacheClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
