/*
 * Saves the reverb spinner position under "reverb_pos" and uses that same position as the
 * preset-reverb effect's preset number, so the reverb string array's order has to follow the
 * effect's preset numbering.
 */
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

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        AppPreferences.putInt("reverb_pos", position);
        // A failing effect call is only printed, and the saved position stays as written.
        try
        {
            MusicController.getInstance().getPresetReverb().setPreset((short)position);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {}
}
