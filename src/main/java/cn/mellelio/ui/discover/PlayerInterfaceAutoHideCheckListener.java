/*
 * Saves the auto-hide choice under "interface_auto_hide", then has the player settings fragment
 * recolour its description to match the new state.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;

class PlayerInterfaceAutoHideCheckListener implements CompoundButton.OnCheckedChangeListener{

    final PlayerSettingsFragment fragment;

    PlayerInterfaceAutoHideCheckListener(PlayerSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // PlayerSeekProgressListener reads this key too and can switch it back on.
        AppPreferences.putBoolean("interface_auto_hide", isChecked);
        fragment.updateDescriptionColor(isChecked);
    }
}
