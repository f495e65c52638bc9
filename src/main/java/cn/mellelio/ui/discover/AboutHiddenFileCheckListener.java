/*
 * Saves the hidden-file checkbox state into AppPreferences each time it toggles, with no other
 * effect on the fragment or its views.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class AboutHiddenFileCheckListener implements CompoundButton.OnCheckedChangeListener{

    final AboutFragment fragment;

    AboutHiddenFileCheckListener(AboutFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setShowHiddenFile(isChecked);
    }
}
