package cn.mellelio.ui.discover;

import android.content.DialogInterface;

import cn.bralaro.core.prefs.AppPreferences;

class PlayerPixelFormatItemClickListener implements DialogInterface.OnClickListener {

    final PlayerSettingsFragment fragment;

    PlayerPixelFormatItemClickListener(PlayerSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * One index reads both pixelFormatValues and pixelFormatEntries, so the two arrays must stay
     * parallel in order and length.
     */
    public void onClick(DialogInterface dialog, int itemclick) {
        AppPreferences.setPixelFormat(fragment.pixelFormatValues[itemclick]);
        AppPreferences.setPixelFormatLabel(fragment.pixelFormatEntries[itemclick]);
        fragment.pixelFormatSelect.setText(fragment.pixelFormatEntries[itemclick]);
        dialog.dismiss();
    }
}
