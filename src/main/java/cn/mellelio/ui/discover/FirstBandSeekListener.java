package cn.mellelio.ui.discover;

import android.widget.SeekBar;

import cn.mellelio.mediaplayer.audio.MusicController;

class FirstBandSeekListener
        implements SeekBar.OnSeekBarChangeListener
{
    final EqualizerFragment fragment;

    FirstBandSeekListener(EqualizerFragment equalizerFragment)
    {
        fragment = equalizerFragment;
    }

    public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
    {
        try
        {
            MusicController.getInstance().getEqualizer().setBandLevel((short)0, (short)(paramInt + fragment.minLevel));
        }
        catch (Exception paramSeekBar2)
        {
            paramSeekBar2.printStackTrace();
        }
    }

    public void onStartTrackingTouch(SeekBar paramSeekBar) {}

    public void onStopTrackingTouch(SeekBar paramSeekBar) {}
}
