/*
 * Sets the music stream volume to the bar's position on every change, including the changes that
 * EqualizerFragment.onResume and setVolumeProgress make from code.
 */
package cn.mellelio.ui.discover;

import android.media.AudioManager;
import android.widget.SeekBar;

class VolumeSeekListener
        implements SeekBar.OnSeekBarChangeListener
{
    final EqualizerFragment fragment;

    VolumeSeekListener(EqualizerFragment equalizerFragment)
    {
        fragment = equalizerFragment;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Flags 0 means no system volume panel or sound accompanies the change.
        fragment.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {}

    public void onStopTrackingTouch(SeekBar seekBar) {}
}
