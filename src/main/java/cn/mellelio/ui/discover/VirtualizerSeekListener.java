/*
 * Sets the player's virtualizer strength from the seek bar position and saves it under
 * "virtuzlizer_index", the key EqualizerFragment uses to restore the bar when it builds the
 * screen.
 */
package cn.mellelio.ui.discover;

import android.widget.SeekBar;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.mediaplayer.audio.MusicController;

class VirtualizerSeekListener
        implements SeekBar.OnSeekBarChangeListener
{
    final EqualizerFragment fragment;

    VirtualizerSeekListener(EqualizerFragment equalizerFragment)
    {
        fragment = equalizerFragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Progress is cast to short; any exception from the effect call is only printed, and the
        // value is saved below either way.
        try
        {
            MusicController.getInstance().getVirtualizer().setStrength((short)progress);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        AppPreferences.putInt("virtuzlizer_index", progress);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {}

    public void onStopTrackingTouch(SeekBar seekBar) {}
}
