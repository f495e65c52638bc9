/*
 * Saves the picked pixel format and its label, updates the on-screen label, then closes the
 * dialog.
 */
package cn.mellelio.ui.discover;

import android.content.DialogInterface;

import cn.bralaro.core.prefs.AppPreferences;

class AboutPixelFormatItemClickListener implements DialogInterface.OnClickListener {

    final AboutFragment fragment;

    AboutPixelFormatItemClickListener(AboutFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        // One index reads both arrays, so pixelFormatValues and pixelFormatEntries must be
        // parallel: entry i labels value i.
        AppPreferences.setPixelFormat(fragment.pixelFormatValues[which]);
        AppPreferences.setPixelFormatLabel(fragment.pixelFormatEntries[which]);
        fragment.pixelFormatSelect.setText(fragment.pixelFormatEntries[which]);
        dialog.dismiss();
    }
}
