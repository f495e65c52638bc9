/*
 * Builds the audio-effects screen: five band sliders, a preset spinner and a reverb spinner,
 * sliders for bass boost, virtualizer and music volume, and an on/off switch. onCreate inflates
 * the view once and calls setupViews, which restores each control from AppPreferences and the
 * player's effects and then attaches one listener object per control. Those listeners read this
 * fragment's package-visible fields, such as the band bars, maxLevel and audioManager.
 * onCreateView returns the same cached view every time, and onResume resyncs the volume bar with
 * the system stream volume. Its owner can query and set shown, and onDestroyView clears it.
 */
package cn.mellelio.ui.discover;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import cn.bralaro.core.ExitAppEvent;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.DensityUtils;
import cn.mellelio.mediaplayer.audio.MusicController;
import cn.mellelio.views.VerticalSeekBar;
import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

public class EqualizerFragment extends Fragment {

    LinearLayout equalizerLayout;
    private View equalizerView;
    private SwitchCompat equalizerSwitch;
    private ImageView backButton;
    private boolean shown = true;

    /**
     * Bars for equalizer bands 0 to 4 in order; PresetSelectedListener moves them by band index.
     */
    VerticalSeekBar band60Bar, band230Bar, band910Bar, band3600Bar, band14000Bar;
    private SeekBar volumeBar;
    private SeekBar virtualizerBar;
    private SeekBar bassBoostBar;
    private Spinner presetSpinner, reverbSpinner;
    AudioManager audioManager;
    private int maxVolume;
    int currentVolume = 0;
    /**
     * Default gain range in millibels, used when the player has no equalizer; setupViews replaces
     * it with the equalizer's own range.
     */
    short minLevel = -1500;
    short maxLevel = 1500;
    /**
     * Filled in onCreate before setupViews, which needs it for the reverb adapter.
     */
    String[] reverbEntries;
    private ArrayAdapter<String> presetAdapter;
    private ArrayAdapter<String> reverbAdapter;

    public EqualizerFragment() {
        shown = true;
    }

    private void setupViews() {
        equalizerLayout = equalizerView.findViewById(R.id.equalizer_layout);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            equalizerLayout.setPadding(0, DensityUtils.getStatusBarHeight(getActivity()),0,0);

        // Keeps an existing manager; VolumeSeekListener and onResume both depend on this field
        // being set.
        if (audioManager == null) {
            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        }
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        band60Bar = equalizerView.findViewById(R.id.eq_seek_bar_60);
        band230Bar = equalizerView.findViewById(R.id.eq_seek_bar_230);
        band910Bar = equalizerView.findViewById(R.id.eq_seek_bar_910);
        band3600Bar = equalizerView.findViewById(R.id.eq_seek_bar_3600);
        band14000Bar = equalizerView.findViewById(R.id.eq_seek_bar_14000);

        Equalizer equalizer = MusicController.getInstance().getEqualizer();
        // With no equalizer the ±1500 defaults stay, so each band bar gets a maximum of 3000.
        if (equalizer != null) {
            minLevel = equalizer.getBandLevelRange()[0];//获取短步数的均衡器增益范围值的最小值和最大值
            maxLevel = equalizer.getBandLevelRange()[1];
        }

        backButton = equalizerView.findViewById(R.id.equalizer_back_btn);
        backButton.setOnClickListener(new EqualizerBackClickListener(this));
        equalizerSwitch = equalizerView.findViewById(R.id.equalizer_switch_btn);
        // The saved state is applied before the listener is attached, so restoring it does not run
        // EqualizerSwitchListener.
        equalizerSwitch.setChecked(AppPreferences.getBoolean("equalizer_open", false));
        equalizerSwitch.setOnCheckedChangeListener(new EqualizerSwitchListener(this));
        // 预设样式
        presetSpinner = equalizerView.findViewById(R.id.preset_spinner);
        presetAdapter = new ArrayAdapter<String>(getActivity(),R.layout.simple_spinner_item, MusicController.getInstance().getPresetNames());
        presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presetSpinner.setAdapter(presetAdapter);
        try {
            // indexOf gives -1 when the saved name is not in the current list; any exception from
            // the lookup or selection is only printed.
            short presetIndex = (short) MusicController.getInstance().getPresetNames().indexOf(AppPreferences.getString("presets_pos", "Normal"));
            presetSpinner.setSelection(presetIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        presetSpinner.setOnItemSelectedListener(new PresetSelectedListener(this));
        // 回声设置
        reverbSpinner = equalizerView.findViewById(R.id.reverb_spinner);
        reverbAdapter = new ArrayAdapter<String>(getActivity(),R.layout.simple_spinner_item, reverbEntries);
        reverbAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reverbSpinner.setAdapter(reverbAdapter);
        // The saved position doubles as the reverb preset number, because ReverbSelectedListener
        // passes the position straight to the effect.
        reverbSpinner.setSelection(AppPreferences.getInt("reverb_pos", 0));
        reverbSpinner.setOnItemSelectedListener(new ReverbSelectedListener(this));

        // Each bar runs from 0 to maxLevel - minLevel, so a range of -1500..1500 gives a 0..3000
        // bar whose middle, 1500, stands for zero gain.
        band60Bar.setMax(maxLevel - minLevel);
        band60Bar.setOnSeekBarChangeListener(new EqualizerBand0Listener(this));

        band230Bar.setMax(maxLevel - minLevel);
        band230Bar.setOnSeekBarChangeListener(new EqualizerBand1Listener(this));

        band910Bar.setMax(maxLevel - minLevel);
        band910Bar.setOnSeekBarChangeListener(new EqualizerBand2Listener(this));

        band3600Bar.setMax(maxLevel - minLevel);
        band3600Bar.setOnSeekBarChangeListener(new EqualizerBand3Listener(this));

        band14000Bar.setMax(maxLevel - minLevel);
        band14000Bar.setOnSeekBarChangeListener(new EqualizerBand4Listener(this));

        bassBoostBar = equalizerView.findViewById(R.id.bass_boost_seek_bar);
        // Progress is restored before the listener is attached, so restoring does not write the
        // value back or touch the effect.
        bassBoostBar.setProgress(AppPreferences.getInt("bass_boot_pos", 0));
        bassBoostBar.setOnSeekBarChangeListener(new BassBoostSeekListener(this));

        // The stored int is truncated to short; the key matches the one VirtualizerSeekListener
        // writes.
        short virtualizerStrength = (short) AppPreferences.getInt("virtuzlizer_index", 0);
        virtualizerBar = equalizerView.findViewById(R.id.virtuzlizer_seek_bar);
        virtualizerBar.setProgress(virtualizerStrength);
        virtualizerBar.setOnSeekBarChangeListener(new VirtualizerSeekListener(this));

        volumeBar = equalizerView.findViewById(R.id.volume_seek_bar);
        // The bar spans 0 to the stream maximum, so its progress is used directly as a stream
        // volume index.
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(currentVolume);
        volumeBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
    }

    /**
     * Moving the bar also runs VolumeSeekListener, which sets the music stream to this value.
     */
    public void setVolumeProgress(int progress) {
        volumeBar.setProgress(progress);
    }

    public boolean isShown() {
        return shown;
    }

    public void markShown() {
        shown = true;
    }

    public void markHidden() {
        shown = false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The container is passed only for layout parameters, so the cached view can be returned
        // from every onCreateView call.
        equalizerView = getActivity().getLayoutInflater().inflate(R.layout.equalizer,
                (ViewGroup) getActivity().findViewById(R.id.equalizer_container), false);
        reverbEntries = getResources().getStringArray(R.array.reverb_array);
        // Runs in onCreate so every control exists before onCreateView and onResume use them.
        setupViews();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the cached view is detached before it is returned
        // again.
        ViewGroup parent = (ViewGroup) equalizerView.getParent();
        if (parent != null) {
            parent.removeView(equalizerView);
        }
        return equalizerView;
    }

    public void onDestroy() {
        super.onDestroy();
        // The check is needed because an ExitAppEvent may already have unregistered this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        shown = false;
    }

    public void onEventMainThread(ExitAppEvent event) {
        EventBus.getDefault().unregister(this);
    }

    public void onResume() {
        super.onResume();
        // The volume can change while this screen is away; setting the progress also runs
        // VolumeSeekListener with the same value.
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
