/*
 * Saves the player settings' resolution-change checkbox into AppPreferences on every toggle, with
 * no further effect on the fragment or its views.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class PlayerResolutionChangeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final PlayerSettingsFragment fragment;

    PlayerResolutionChangeCheckListener(PlayerSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setMediaCodecHandleResolutionChange(isChecked);
    }
}
