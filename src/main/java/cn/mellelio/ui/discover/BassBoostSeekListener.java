/*
 * Forwards the bass-boost seek bar's position to the player's bass-boost effect as its strength
 * and saves it under "bass_boot_pos", the key EqualizerFragment reads to restore the bar.
 */
package cn.mellelio.ui.discover;

import android.widget.SeekBar;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.mediaplayer.audio.MusicController;

class BassBoostSeekListener
        implements SeekBar.OnSeekBarChangeListener
{
    final EqualizerFragment fragment;

    BassBoostSeekListener(EqualizerFragment equalizerFragment)
    {
        fragment = equalizerFragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Any exception from looking up or setting the effect is only printed, so the position is
        // still saved below.
        try
        {
            MusicController.getInstance().getBassBoost().setStrength((short)progress);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        AppPreferences.putInt("bass_boot_pos", progress);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {}

    public void onStopTrackingTouch(SeekBar seekBar) {}
}
