/*
 * Saves the picked index as the orientation setting, shows the label at that index, then closes
 * the dialog.
 */
package cn.mellelio.ui.discover;

import android.content.DialogInterface;

import cn.bralaro.core.prefs.AppPreferences;

class PlayerOrientationItemClickListener implements DialogInterface.OnClickListener {

    final PlayerSettingsFragment fragment;

    PlayerOrientationItemClickListener(PlayerSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int orientation) {
        AppPreferences.setVideoOrientation(orientation);
        // The index picks the label too, so orientationEntries must be ordered by orientation
        // value.
        fragment.orientationSelect.setText(fragment.orientationEntries[orientation]);
        dialog.dismiss();
    }
}
