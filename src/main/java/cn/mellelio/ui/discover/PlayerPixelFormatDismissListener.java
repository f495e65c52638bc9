/*
 * Closes the player settings' pixel-format dialog on a button press; neither the saved format nor
 * the displayed label changes.
 */
package cn.mellelio.ui.discover;

import android.content.DialogInterface;

class PlayerPixelFormatDismissListener implements DialogInterface.OnClickListener {

    final PlayerSettingsFragment fragment;

    PlayerPixelFormatDismissListener(PlayerSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
