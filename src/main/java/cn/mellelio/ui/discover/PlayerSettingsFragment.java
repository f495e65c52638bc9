/*
 * Builds the player settings screen from one view inflated in onCreate and handed back by
 * onCreateView. Checkbox rows, the soft-button spinner and the auto-hide controls take their start
 * state from AppPreferences and write each change back, while row clicks in onClick flip a
 * preference and then sync the matching checkbox. Orientation and pixel format open single-choice
 * dialogs that are created on first use and kept in fields; the pixel-format choice goes to
 * PlayerPixelFormatItemClickListener.
 */
package cn.mellelio.ui.discover;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;

import in.xplayer.lite.R;

public class PlayerSettingsFragment extends Fragment implements View.OnClickListener {

    View rootView;

    RelativeLayout backgroundPlayLayout;
    AppCompatCheckBox backgroundPlayCheck;

    RelativeLayout videoOrientationLayout;
    TextView orientationSelect;

    RelativeLayout mediaCodecLayout;
    AppCompatCheckBox mediaCodecCheck;

    RelativeLayout autoRotateLayout;
    AppCompatCheckBox autoRotateCheck;

    RelativeLayout resolutionChangeLayout;
    AppCompatCheckBox resolutionChangeCheck;

    RelativeLayout pixelFormatLayout;
    TextView pixelFormatSelect;

    RelativeLayout openslLayout;
    AppCompatCheckBox openslCheck;

    RelativeLayout softButtonLayout;
    AppCompatSpinner softButtonSpinner;

    RelativeLayout interfaceAutoHideLayout;
    AppCompatCheckBox interfaceAutoHideCheckBox;

    RelativeLayout hideTimeDurationLayout;
    AppCompatSeekBar hideTimeDurationSeekBar;
    TextView hideTimeDurationText;

    /**
     * Loaded from resources in onCreate; orientation entries are indexed directly by the stored
     * orientation value, so that value must stay within the array.
     */
    String[] orientationEntries;
    String[] pixelFormatEntries;
    String[] pixelFormatValues;
    String[] softButtonEntries;
    /**
     * Each dialog is created on its first show and then reused for the fragment's lifetime.
     */
    AlertDialog videoOrientationDialog;
    AlertDialog pixelFormatDialog;

    /**
     * The loop preselects the stored orientation when it is a valid index and row 0 otherwise:
     * stored 2 with three entries selects row 2, stored 5 selects row 0.
     */
    public void showVideoOrientationDialog() {
        if (getActivity().isFinishing()) return;

        int checkedIndex = 0;
        for (int i = 0; i < orientationEntries.length; i++) {
            if (i == AppPreferences.getVideoOrientation()) {
                checkedIndex = i;
                break;
            }
        }

        // The preselected row is applied only when the dialog is first built; later opens reuse
        // it, where the list keeps the row last chosen in it.
        if (videoOrientationDialog == null) {
            videoOrientationDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setTitle(R.string.pref_video_screen_orientation)
                    .setSingleChoiceItems(orientationEntries, checkedIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saves the chosen index, then reads it back for the label, so the
                            // label always shows what was stored.
                            AppPreferences.setVideoOrientation(which);
                            dialog.dismiss();
                            orientationSelect.setText(orientationEntries[AppPreferences.getVideoOrientation()]);
                        }
                    })
                    .setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        videoOrientationDialog.show();
    }

    /**
     * Grays the duration label when auto-hide is off and uses the description color when it is on.
     */
    public void updateDescriptionColor(boolean enabled) {
        this.hideTimeDurationText.setTextColor(enabled ? getResources().getColor(R.color.description_text_color) :
                getResources().getColor(R.color.gray));
    }

    /**
     * Preselects the entry whose text equals the stored label ignoring case, else row 0; like the
     * orientation dialog, it is built once and then reused.
     */
    public void showPixelFormatDialog() {
        if (getActivity().isFinishing()) return;

        int checkedIndex = 0;
        for (int i = 0; i < pixelFormatEntries.length; i++) {
            if (pixelFormatEntries[i].equalsIgnoreCase(AppPreferences.getPixelFormatLabel())) {
                checkedIndex = i;
                break;
            }
        }

        if (pixelFormatDialog == null) {
            pixelFormatDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setTitle(R.string.pref_title_pixel_format)
                    .setSingleChoiceItems(pixelFormatEntries, checkedIndex, new PlayerPixelFormatItemClickListener(this))
                    .setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        pixelFormatDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated once without attaching so onCreateView can return the same view with its
        // listeners still bound.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_settings_player,(ViewGroup) getActivity().findViewById(R.id.container),false);

        orientationEntries = AppContext.getContext().getResources().getStringArray(R.array.pref_entries_orientation);
        pixelFormatEntries = AppContext.getContext().getResources().getStringArray(R.array.pref_entries_pixel_format);
        pixelFormatValues = AppContext.getContext().getResources().getStringArray(R.array.pref_entry_values_pixel_format);
        softButtonEntries = AppContext.getContext().getResources().getStringArray(R.array.pref_entries_video_soft_button);

        backgroundPlayLayout = rootView.findViewById(R.id.background_play_layout);
        backgroundPlayLayout.setOnClickListener(this);
        backgroundPlayCheck = (AppCompatCheckBox) rootView
                .findViewById(R.id.background_play_checkbox);
        // Checked state is set before the listener is attached, so loading it does not trigger a
        // write.
        backgroundPlayCheck.setChecked(AppPreferences.isBackgroundPlayEnabled());
        backgroundPlayCheck.setOnCheckedChangeListener(new BackgroundPlayListener(this));

        videoOrientationLayout = rootView.findViewById(R.id.video_screen_orientation_layout);
        videoOrientationLayout.setOnClickListener(this);

        orientationSelect = rootView.findViewById(R.id.video_screen_orientation_select);
        // The stored orientation value is used directly as an index into the entries.
        orientationSelect.setText(orientationEntries[AppPreferences.getVideoOrientation()]);

        mediaCodecLayout = rootView.findViewById(R.id.using_mediacodec_layout);
        mediaCodecLayout.setOnClickListener(this);
        mediaCodecCheck = (AppCompatCheckBox) rootView
                .findViewById(R.id.using_mediacodec_checkbox);
        mediaCodecCheck.setChecked(AppPreferences.isUsingMediaCodec());
        mediaCodecCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppPreferences.setUsingMediaCodec(isChecked);
                    }
                });

        autoRotateLayout = rootView.findViewById(R.id.using_media_codec_auto_rotate_layout);
        autoRotateLayout.setOnClickListener(this);

        autoRotateCheck = (AppCompatCheckBox) rootView
                .findViewById(R.id.using_media_codec_auto_rotate_checkbox);
        autoRotateCheck.setChecked(AppPreferences.isUsingMediaCodecAutoRotate());
        autoRotateCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppPreferences.setUsingMediaCodecAutoRotate(isChecked);
                    }
                });

        resolutionChangeLayout = rootView.findViewById(R.id.media_codec_handle_resolution_change_layout);
        resolutionChangeLayout.setOnClickListener(this);
        resolutionChangeCheck = (AppCompatCheckBox) rootView
                .findViewById(R.id.media_codec_handle_resolution_change_checkbox);
        resolutionChangeCheck.setChecked(AppPreferences.isMediaCodecHandleResolutionChange());
        resolutionChangeCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        AppPreferences.setMediaCodecHandleResolutionChange(isChecked);
                    }
                });

        pixelFormatLayout = rootView.findViewById(R.id.pixel_format_layout);
        pixelFormatLayout.setOnClickListener(this);
        pixelFormatSelect = rootView.findViewById(R.id.pixel_format_select);
        // Shows the stored label text as is, the same text showPixelFormatDialog matches against
        // the entries.
        pixelFormatSelect.setText(AppPreferences.getPixelFormatLabel());

        openslLayout = rootView.findViewById(R.id.using_opensl_es_layout);
        openslLayout.setOnClickListener(this);
        openslCheck = rootView.findViewById(R.id.using_opensl_es_checkbox);
        openslCheck.setChecked(AppPreferences.isUsingOpenSlEs());
        openslCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setUsingOpenSlEs(isChecked);
            }
        });

        softButtonLayout = rootView.findViewById(R.id.video_soft_button_layout);
        softButtonLayout.setOnClickListener(this);
        softButtonSpinner = rootView.findViewById(R.id.show_or_hide_soft_button);

        // Adapter positions are used as the stored soft-button setting, so setSelection takes the
        // stored value as a row index.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, softButtonEntries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        softButtonSpinner.setAdapter(adapter);
        softButtonSpinner.setSelection(AppPreferences.getVideoSoftEnable());
        // Each selection stores its position; the spinner can also report the initial selection,
        // which rewrites the stored value unchanged.
        softButtonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AppPreferences.setVideoSoftEnable(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        interfaceAutoHideLayout = rootView.findViewById(R.id.interface_auto_hide_layout);

        hideTimeDurationLayout = rootView.findViewById(R.id.hide_time_duration_layout);
        interfaceAutoHideCheckBox = rootView.findViewById(R.id.interface_auto_hide_checkbox);

        // Auto-hide is a plain boolean under this key, on by default.
        interfaceAutoHideCheckBox.setChecked(AppPreferences.getBoolean("interface_auto_hide", true));

        // The listener uses hideTimeDurationSeekBar, assigned below; it only runs on later
        // changes, after that assignment.
        interfaceAutoHideCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.putBoolean("interface_auto_hide", isChecked);
                // Label color and seek bar enablement both follow the checkbox.
                updateDescriptionColor(isChecked);
                if (isChecked) {
                    hideTimeDurationSeekBar.setEnabled(true);
                } else {
                    hideTimeDurationSeekBar.setEnabled(false);
                }
            }
        });

        hideTimeDurationSeekBar = rootView.findViewById(R.id.hide_time_duration_progress);
        // Progress is set before the change listener exists; otherwise onProgressChanged would run
        // while hideTimeDurationText is still unassigned and would also rewrite the stored
        // duration.
        hideTimeDurationSeekBar.setProgress(AppPreferences.getShowDuration());
        hideTimeDurationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is stored as is and shown in whole seconds by integer division:
                // progress 4500 is stored as 4500 and shown as 4 sec.
                AppPreferences.setShowDuration(progress);
                hideTimeDurationText.setText(progress / 1000 + " sec");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        hideTimeDurationText = rootView.findViewById(R.id.hide_time_duration);
        // The label, its color and the bar's state are set by hand because neither listener ran for
        // the loaded values.
        hideTimeDurationText.setText(hideTimeDurationSeekBar.getProgress() / 1000 + " sec");
        updateDescriptionColor(interfaceAutoHideCheckBox.isChecked());
        hideTimeDurationSeekBar.setEnabled(interfaceAutoHideCheckBox.isChecked());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view can have only one parent; detaching it from the previous container lets the
        // framework add it again without throwing.
        ViewGroup vp = (ViewGroup) rootView.getParent();
        if (null != vp) {
            vp.removeView(rootView);
        }

        return rootView;
    }


    /**
     * Toggle rows flip the stored value and then call setChecked, which fires the checkbox
     * listener and writes the same value again; the orientation and pixel format rows open their
     * dialogs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_screen_orientation_layout:
                showVideoOrientationDialog();
                break;
            case R.id.background_play_layout:
                AppPreferences.setBackgroundPlayEnabled(!AppPreferences.isBackgroundPlayEnabled());
                backgroundPlayCheck.setChecked(AppPreferences.isBackgroundPlayEnabled());
                break;
            case R.id.using_mediacodec_layout:
                AppPreferences.setUsingMediaCodec(!AppPreferences.isUsingMediaCodec());
                mediaCodecCheck.setChecked(AppPreferences.isUsingMediaCodec());
                break;
            case R.id.using_media_codec_auto_rotate_layout:
                AppPreferences.setUsingMediaCodecAutoRotate(!AppPreferences.isUsingMediaCodecAutoRotate());
                autoRotateCheck.setChecked(AppPreferences.isUsingMediaCodecAutoRotate());
                break;
            case R.id.media_codec_handle_resolution_change_layout:
                AppPreferences.setMediaCodecHandleResolutionChange(!AppPreferences.isMediaCodecHandleResolutionChange());
                resolutionChangeCheck.setChecked(AppPreferences.isMediaCodecHandleResolutionChange());
                break;
            case R.id.pixel_format_layout:
                showPixelFormatDialog();
                break;
            case R.id.using_opensl_es_layout:
                AppPreferences.setUsingOpenSlEs(!AppPreferences.isUsingOpenSlEs());
                openslCheck.setChecked(AppPreferences.isUsingOpenSlEs());
                break;
            default:
                break;
        }
    }
}
