/*
 * Closes the player settings' orientation dialog on a button press; the which argument is ignored
 * and the saved orientation is left unchanged.
 */
package cn.mellelio.ui.discover;

import android.content.DialogInterface;

class PlayerOrientationDismissListener implements DialogInterface.OnClickListener {

    final PlayerSettingsFragment fragment;

    PlayerOrientationDismissListener(final PlayerSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
