/*
 * Sends each change of the first equalizer band's seek bar straight to the shared music
 * controller's equalizer.
 */
package cn.mellelio.ui.discover;

import android.widget.SeekBar;

import cn.mellelio.mediaplayer.audio.MusicController;

class EqualizerBand0Listener
        implements SeekBar.OnSeekBarChangeListener
{
    final EqualizerFragment fragment;

    EqualizerBand0Listener(EqualizerFragment equalizerFragment)
    {
        fragment = equalizerFragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        try
        {
            // Progress starts at 0, so the fragment's minLevel is added to shift it into the
            // band's range; with minLevel -1500, progress 1500 sets level 0. Any error is printed,
            // not rethrown.
            MusicController.getInstance().getEqualizer().setBandLevel((short)0, (short)(progress + fragment.minLevel));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {}

    public void onStopTrackingTouch(SeekBar seekBar) {}
}
