/*
 * Treats seek-bar progress as milliseconds of auto-hide delay: shows whole seconds, saves the raw
 * value and forces auto-hide on if it was off.
 */
package cn.mellelio.ui.discover;

import android.widget.SeekBar;

import cn.bralaro.core.prefs.AppPreferences;

class PlayerSeekProgressListener implements SeekBar.OnSeekBarChangeListener {

    final PlayerSettingsFragment fragment;

    PlayerSeekProgressListener(PlayerSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Integer division truncates: 4500 shows "4 sec" while 4500 is stored.
        fragment.hideTimeDurationText.setText(""+(progress / 1000)+" sec");
        AppPreferences.setShowDuration(progress);
        // An unset key counts as on, so only an explicit false triggers the re-enable and checkbox
        // sync.
        if (!AppPreferences.getBoolean("interface_auto_hide", true)) {
            AppPreferences.putBoolean("interface_auto_hide", true);
            fragment.interfaceAutoHideCheckBox.setChecked(true);
            fragment.updateDescriptionColor(true);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
