package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

/**
 * Stores every change of the .nomedia checkbox, including setChecked calls made after a row tap.
 */
class NoMediaListener implements CompoundButton.OnCheckedChangeListener {
    final GeneralSettingsFragment outer;

    NoMediaListener(GeneralSettingsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setShowNomediaFile(isChecked);
    }
}
