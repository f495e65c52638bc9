package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

/**
 * Stores every change of the hidden file checkbox, including setChecked calls made after a row
 * tap.
 */
class HiddenFileListener implements CompoundButton.OnCheckedChangeListener {
    final GeneralSettingsFragment outer;

    HiddenFileListener(GeneralSettingsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setShowHiddenFile(isChecked);
    }
}
