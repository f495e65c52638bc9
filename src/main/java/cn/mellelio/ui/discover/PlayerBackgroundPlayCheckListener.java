/*
 * Stores the player settings' background-play checkbox in AppPreferences on every toggle; the
 * fragment and its views are left as they are.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class PlayerBackgroundPlayCheckListener implements CompoundButton.OnCheckedChangeListener{

    final PlayerSettingsFragment fragment;

    PlayerBackgroundPlayCheckListener(PlayerSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setBackgroundPlayEnabled(isChecked);
    }
}
