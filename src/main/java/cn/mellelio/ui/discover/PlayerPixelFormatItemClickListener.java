/*
 * Saves the picked pixel format and its label, shows the label in the fragment, then closes the
 * dialog.
 */
package cn.mellelio.ui.discover;

import android.content.DialogInterface;

import cn.bralaro.core.prefs.AppPreferences;

class PlayerPixelFormatItemClickListener implements DialogInterface.OnClickListener {

    final PlayerSettingsFragment fragment;

    PlayerPixelFormatItemClickListener(PlayerSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        // One index reads both arrays, so pixelFormatValues and pixelFormatEntries must stay
        // parallel: entry i is value i's label.
        AppPreferences.setPixelFormat(fragment.pixelFormatValues[which]);
        AppPreferences.setPixelFormatLabel(fragment.pixelFormatEntries[which]);
        fragment.pixelFormatSelect.setText(fragment.pixelFormatEntries[which]);
        dialog.dismiss();
    }
}
