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

    public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
    {
        fragment.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, paramInt, 0);
    }

    public void onStartTrackingTouch(SeekBar paramSeekBar) {}

    public void onStopTrackingTouch(SeekBar paramSeekBar) {}
}
