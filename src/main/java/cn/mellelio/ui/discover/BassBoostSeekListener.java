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

    public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
    {
        try
        {
            MusicController.getInstance().getBassBoost().setStrength((short)paramInt);
        }
        catch (Exception paramSeekBar2)
        {
            paramSeekBar2.printStackTrace();
        }
        AppPreferences.putInt("bass_boot_pos", paramInt);
    }

    public void onStartTrackingTouch(SeekBar paramSeekBar) {}

    public void onStopTrackingTouch(SeekBar paramSeekBar) {}
}
