/*
 * Writes each toggle of the player settings' media-codec auto-rotate checkbox to AppPreferences,
 * so the stored flag tracks the box's checked state.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class PlayerAutoRotateCheckListener implements CompoundButton.OnCheckedChangeListener{

    final PlayerSettingsFragment fragment;

    PlayerAutoRotateCheckListener(PlayerSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPreferences.setUsingMediaCodecAutoRotate(isChecked);
    }
}
