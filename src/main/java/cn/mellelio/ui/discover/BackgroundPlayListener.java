/*
 * Stores the background-play checkbox state in AppPreferences whenever it changes; the fragment
 * reference is kept but this listener never reads it.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class BackgroundPlayListener implements CompoundButton.OnCheckedChangeListener {
    final PlayerSettingsFragment outer;

    BackgroundPlayListener(PlayerSettingsFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        AppPreferences.setBackgroundPlayEnabled(isChecked);
    }
}
