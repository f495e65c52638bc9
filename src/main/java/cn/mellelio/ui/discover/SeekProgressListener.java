/*
 * Saves the auto-hide delay from AboutFragment's seek bar, whose progress is in milliseconds, and
 * shows it in whole seconds, so 2500 shows "2 sec".
 */
package cn.mellelio.ui.discover;

import android.widget.SeekBar;

import cn.bralaro.core.prefs.AppPreferences;

import java.util.Locale;

class SeekProgressListener implements SeekBar.OnSeekBarChangeListener {
    final AboutFragment outer;

    SeekProgressListener(AboutFragment fragment) {
        super();
        this.outer = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.outer.hideTimeDurationText.setText(String.format(Locale.US, "%d sec", Integer.valueOf(progress / 1000)));
        // fromUser is not checked, so programmatic progress changes also save the value and can
        // switch auto-hide on.
        AppPreferences.setShowDuration(progress);
        // Picking a delay turns auto-hide on if it is off, and updates its checkbox and
        // description colour to match.
        if (!AppPreferences.getBoolean("interface_auto_hide", true)) {
            AppPreferences.putBoolean("interface_auto_hide", Boolean.valueOf(true));
            this.outer.interfaceAutoHideCheckBox.setChecked(true);
            this.outer.updateDescriptionColor(true);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
