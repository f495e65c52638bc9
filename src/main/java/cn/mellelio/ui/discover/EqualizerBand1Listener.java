/*
 * Applies a seek bar's position to equalizer band 1 of the shared music controller, shifting
 * progress by the fragment's minLevel; touch start and stop do nothing.
 */
package cn.mellelio.ui.discover;

import android.widget.SeekBar;

import cn.mellelio.mediaplayer.audio.MusicController;

class EqualizerBand1Listener implements SeekBar.OnSeekBarChangeListener {
    final EqualizerFragment fragment;

    EqualizerBand1Listener(final EqualizerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every change, user or not; e.g. minLevel -1500 and progress 1500 set level 0,
        // and any equalizer exception is only printed.
        try {
            MusicController.getInstance().getEqualizer().setBandLevel((short) 1,
                    (short) (progress + fragment.minLevel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
