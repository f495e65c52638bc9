package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class AboutHiddenFileCheckListener implements CompoundButton.OnCheckedChangeListener{

    final AboutFragment fragment;

    AboutHiddenFileCheckListener(AboutFragment pfrag1) {
        super();
        this.fragment = pfrag1;
    }

    /**
     * Each toggle is saved at once with setShowHiddenFile; nothing else is updated.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setShowHiddenFile(isChecked);
    }
}
