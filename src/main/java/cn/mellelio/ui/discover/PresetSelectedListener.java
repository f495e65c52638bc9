/*
 * Applies the chosen equalizer preset and moves the fragment's band sliders to match. The preset
 * name is saved under "presets_pos", and EqualizerFragment later looks that name up to restore the
 * spinner position. The preset id at the same position in the player's id list is then applied,
 * and the level of each of the first five bands is read back into its slider.
 */
package cn.mellelio.ui.discover;

import android.view.View;
import android.widget.AdapterView;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.mediaplayer.audio.MusicController;
import cn.mellelio.views.VerticalSeekBar;

class PresetSelectedListener
        implements AdapterView.OnItemSelectedListener
{
    final EqualizerFragment fragment;

    PresetSelectedListener(EqualizerFragment equalizerFragment)
    {
        fragment = equalizerFragment;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Saved before the preset is applied, so the choice persists even if applying it fails.
        AppPreferences.putString("presets_pos", MusicController.getInstance().getPresetNames().get(position));
        try
        {
            // Any failure here, including a missing equalizer, is only printed; the null check
            // below then skips the slider update.
            MusicController.getInstance().getEqualizer().usePreset(MusicController.getInstance().getPresetIds().get(position));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (MusicController.getInstance().getEqualizer() == null)
        {
            return;
        }
        short numberOfBands = MusicController.getInstance().getEqualizer().getNumberOfBands();
        // Move each band's seek bar to the level the preset applied; bands beyond the fifth have no bar
        for (short band = 0; band < numberOfBands; band++)
        {
            VerticalSeekBar bar;
            switch (band)
            {
                case 0:
                    bar = fragment.band60Bar;
                    break;
                case 1:
                    bar = fragment.band230Bar;
                    break;
                case 2:
                    bar = fragment.band910Bar;
                    break;
                case 3:
                    bar = fragment.band3600Bar;
                    break;
                case 4:
                    bar = fragment.band14000Bar;
                    break;
                default:
                    continue;
            }
            // Progress is the band level plus maxLevel; with the default range -1500..1500, a
            // level of -300 becomes 1200 on a 0..3000 bar.
            bar.setProgress(MusicController.getInstance().getEqualizer().getBandLevel(band) + fragment.maxLevel);
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {}
}
