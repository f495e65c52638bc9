/*
 * Saves the switch state under "equalizer_open", the key EqualizerFragment restores the switch
 * from, then asks the player to reapply its effect settings.
 */
package cn.mellelio.ui.discover;

import android.widget.CompoundButton;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.mediaplayer.audio.MusicController;

class EqualizerSwitchListener
        implements CompoundButton.OnCheckedChangeListener
{
    final EqualizerFragment fragment;

    EqualizerSwitchListener(EqualizerFragment equalizerFragment)
    {
        fragment = equalizerFragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        AppPreferences.putBoolean("equalizer_open", Boolean.valueOf(isChecked));
        MusicController.getInstance().applyEffectSettings();
    }
}
