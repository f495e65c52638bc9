package cn.mellelio.ui.discover;

import android.view.View;
import android.widget.AdapterView;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.mediaplayer.audio.MusicController;

class ReverbSelectedListener
        implements AdapterView.OnItemSelectedListener
{
    final EqualizerFragment fragment;

    ReverbSelectedListener(EqualizerFragment equalizerFragment)
    {
        fragment = equalizerFragment;
    }

    public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        AppPreferences.putInt("reverb_pos", paramInt);
        try
        {
            MusicController.getInstance().getPresetReverb().setPreset((short)paramInt);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onNothingSelected(AdapterView<?> paramAdapterView) {}
}
