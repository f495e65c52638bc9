/*
 * On a pick, saves the item index as the orientation setting, shows its label and closes the
 * dialog.
 */
package cn.mellelio.ui.discover;

import android.content.DialogInterface;

import cn.bralaro.core.prefs.AppPreferences;

class AboutOrientationItemClickListener implements DialogInterface.OnClickListener {

    final AboutFragment fragment;

    AboutOrientationItemClickListener(AboutFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int orientation) {
        AppPreferences.setVideoOrientation(orientation);
        // The same index selects the label, so orientationEntries must be ordered by orientation
        // value.
        fragment.orientationSelect.setText(fragment.orientationEntries[orientation]);
        dialog.dismiss();
    }
}
