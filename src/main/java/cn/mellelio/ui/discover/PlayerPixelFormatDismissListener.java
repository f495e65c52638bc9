package cn.mellelio.ui.discover;

import android.content.DialogInterface;

class PlayerPixelFormatDismissListener implements DialogInterface.OnClickListener {

    final PlayerSettingsFragment fragment;

    PlayerPixelFormatDismissListener(PlayerSettingsFragment pfrag1) {
        super();
        this.fragment = pfrag1;
    }

    /**
     * Closes the dialog only; the stored pixel format stays as before.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
