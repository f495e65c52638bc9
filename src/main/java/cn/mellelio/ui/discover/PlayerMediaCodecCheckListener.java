/*
 * Writes the player settings' media-codec checkbox to AppPreferences on each toggle, with no other
 * change to the fragment or its views.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class PlayerMediaCodecCheckListener implements CompoundButton.OnCheckedChangeListener{

    final PlayerSettingsFragment fragment;

    PlayerMediaCodecCheckListener(PlayerSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setUsingMediaCodec(isChecked);
    }
}
