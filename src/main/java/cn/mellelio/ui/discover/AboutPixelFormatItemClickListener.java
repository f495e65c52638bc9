package cn.mellelio.ui.discover;

import android.content.DialogInterface;

import cn.bralaro.core.prefs.AppPreferences;

class AboutPixelFormatItemClickListener implements DialogInterface.OnClickListener {

    final AboutFragment fragment;

    AboutPixelFormatItemClickListener(AboutFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * pixelFormatValues and pixelFormatEntries are read with one index, so they must stay
     * parallel; the label equals the saved selection text.
     */
    public void onClick(DialogInterface dialog, int itemclick) {
        AppPreferences.setPixelFormat(fragment.pixelFormatValues[itemclick]);
        AppPreferences.setPixelFormatLabel(fragment.pixelFormatEntries[itemclick]);
        fragment.pixelFormatSelect.setText(fragment.pixelFormatEntries[itemclick]);
        dialog.dismiss();
    }
}
