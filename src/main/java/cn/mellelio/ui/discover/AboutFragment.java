/*
 * Builds a settings screen that edits values stored through AppPreferences: playback,
 * file-visibility, decoder and video options, plus a contact row and a version label. The whole
 * view tree is inflated once in onCreate and cached in rootView, and onCreateView only detaches it
 * and returns it. Each setting starts from its stored value. A row tap goes through onClick, which
 * flips the preference and reads it back into the checkbox, while checkbox, spinner, seek bar and
 * dialog changes go to separate listener objects that receive this fragment. The orientation and
 * pixel-format choosers are dialogs built on first use and then reused.
 */
package cn.mellelio.ui.discover;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.BaseFragment;

import in.xplayer.lite.R;

import java.util.Locale;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private Toolbar toolbar;
    private TextView versionText;
    private AppCompatCheckBox nomediaCheckBox;
    private AppCompatCheckBox hiddenFileCheckBox;
    private AppCompatCheckBox backgroundPlayCheckBox;
    private AppCompatCheckBox mediaCodecCheckBox;
    private AppCompatCheckBox autoRotateCheckBox;
    private AppCompatCheckBox resolutionChangeCheckBox;
    private AppCompatCheckBox openSlEsCheckBox;
    AppCompatCheckBox interfaceAutoHideCheckBox;
    TextView orientationSelect;

    String[] orientationEntries;
    /**
     * Created by showOrientationDialog and kept for reuse; it stays null until the orientation row
     * is first tapped.
     */
    private androidx.appcompat.app.AlertDialog orientationDialog;
    TextView pixelFormatSelect;
    String[] pixelFormatEntries;
    String[] pixelFormatValues;
    /**
     * Created by showPixelFormatDialog on first use and reused after that.
     */
    private androidx.appcompat.app.AlertDialog pixelFormatDialog;
    TextView hideTimeDurationText ;

    /**
     * Counts taps on the version label; only the third tap changes anything, and the count lasts
     * for the life of this fragment instance.
     */
    private int versionClickCount = 0;

    @Override
    public int getTitleRes() {
        return R.string.title_about;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_about;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated here rather than in onCreateView, so the views and listeners are set up once
        // per fragment. The container supplies only layout parameters because attachToRoot is
        // false, and getActivity must be non-null at this point.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_about, (ViewGroup) getActivity().findViewById(R.id.container), false);
        toolbar = rootView.findViewById(R.id.setting_toolbar);

        // The toolbar uses the same title resource that getTitleRes returns, and its menu items go
        // to SettingsMenuListener.
        toolbar.setTitle(R.string.title_about);
        toolbar.inflateMenu(R.menu.menu_about);
        toolbar.setOnMenuItemClickListener(new SettingsMenuListener(this));

        versionText = rootView.findViewById(R.id.text_version);
        // Shows the version name with a leading V; the third tap in onClick replaces this text
        // with extra diagnostic details.
        versionText.setText(String.format("V%s", "2.00.06"));
        versionText.setOnClickListener(this);

        RelativeLayout complainLayout = rootView.findViewById(R.id.complain_layout);
        complainLayout.setOnClickListener(this);

        RelativeLayout nomediaLayout = rootView.findViewById(R.id.nomedia_layout);
        nomediaLayout.setOnClickListener(this);

        RelativeLayout hiddenFileLayout = rootView.findViewById(R.id.hidden_file_layout);
        hiddenFileLayout.setOnClickListener(this);

        nomediaCheckBox = rootView.findViewById(R.id.nomedia_checkbox);
        nomediaCheckBox.setChecked(AppPreferences.getShowNomediaFile());
        // Listeners are attached after setChecked, so restoring the stored value does not fire
        // them; every checkbox below keeps the same order.
        nomediaCheckBox.setOnCheckedChangeListener(new SettingsCheckListener(this));
        hiddenFileCheckBox = rootView.findViewById(R.id.hidden_file_checkbox);
        hiddenFileCheckBox.setChecked(AppPreferences.getShowHiddenFile());
        hiddenFileCheckBox.setOnCheckedChangeListener(new AboutHiddenFileCheckListener(this));

        // The stored orientation is used directly as an index into this array below, so it must
        // lie between 0 and the array length minus one, or the lookup throws.
        orientationEntries = AppContext.getContext().getResources().getStringArray(R.array.pref_entries_orientation);
        pixelFormatEntries = AppContext.getContext().getResources().getStringArray(R.array.pref_entries_pixel_format);
        pixelFormatValues = AppContext.getContext().getResources().getStringArray(R.array.pref_entry_values_pixel_format);

        // softButtons is only used to fill the spinner adapter below.
        String[] softButtons = AppContext.getContext().getResources().getStringArray(R.array.pref_entries_video_soft_button);

        RelativeLayout backgroundPlayLayout = rootView.findViewById(R.id.background_play_layout);
        backgroundPlayLayout.setOnClickListener(this);
        backgroundPlayCheckBox = rootView.findViewById(R.id.background_play_checkbox);
        backgroundPlayCheckBox.setChecked(AppPreferences.isBackgroundPlayEnabled());
        backgroundPlayCheckBox.setOnCheckedChangeListener(new AboutBackgroundPlayCheckListener(this));

        RelativeLayout orientationLayout = rootView.findViewById(R.id.video_screen_orientation_layout);
        orientationLayout.setOnClickListener(this);
        orientationSelect = rootView.findViewById(R.id.video_screen_orientation_select);
        orientationSelect.setText(orientationEntries[AppPreferences.getVideoOrientation()]);

        RelativeLayout mediaCodecLayout = rootView.findViewById(R.id.using_mediacodec_layout);
        mediaCodecLayout.setOnClickListener(this);
        mediaCodecCheckBox = rootView.findViewById(R.id.using_mediacodec_checkbox);
        mediaCodecCheckBox.setChecked(AppPreferences.isUsingMediaCodec());
        mediaCodecCheckBox.setOnCheckedChangeListener(new AboutMediaCodecCheckListener(this));

        RelativeLayout autoRotateLayout = rootView.findViewById(R.id.using_media_codec_auto_rotate_layout);
        autoRotateLayout.setOnClickListener(this);
        autoRotateCheckBox = rootView.findViewById(R.id.using_media_codec_auto_rotate_checkbox);
        autoRotateCheckBox.setChecked(AppPreferences.isUsingMediaCodecAutoRotate());
        autoRotateCheckBox.setOnCheckedChangeListener(new AboutAutoRotateCheckListener(this));

        RelativeLayout resolutionChangeLayout = rootView.findViewById(R.id.media_codec_handle_resolution_change_layout);
        resolutionChangeLayout.setOnClickListener(this);
        resolutionChangeCheckBox = rootView.findViewById(R.id.media_codec_handle_resolution_change_checkbox);
        resolutionChangeCheckBox.setChecked(AppPreferences.isMediaCodecHandleResolutionChange());
        resolutionChangeCheckBox.setOnCheckedChangeListener(new AboutResolutionChangeCheckListener(this));

        RelativeLayout pixelFormatLayout = rootView.findViewById(R.id.pixel_format_layout);
        pixelFormatLayout.setOnClickListener(this);
        pixelFormatSelect = rootView.findViewById(R.id.pixel_format_select);
        // The stored label is shown as is; showPixelFormatDialog later matches it against
        // pixelFormatEntries to pick the checked row.
        pixelFormatSelect.setText(AppPreferences.getPixelFormatLabel());

        RelativeLayout openSlEsLayout = rootView.findViewById(R.id.using_opensl_es_layout);
        openSlEsLayout.setOnClickListener(this);
        openSlEsCheckBox = rootView.findViewById(R.id.using_opensl_es_checkbox);
        openSlEsCheckBox.setChecked(AppPreferences.isUsingOpenSlEs());
        openSlEsCheckBox.setOnCheckedChangeListener(new AboutOpenSlEsCheckListener(this));

        RelativeLayout softButtonLayout = rootView.findViewById(R.id.video_soft_button_layout);
        softButtonLayout.setOnClickListener(this);
        AppCompatSpinner showOrHideSoftBtn = rootView.findViewById(R.id.show_or_hide_soft_button);
        // The spinner lists the soft-button entries and selects the stored index, so that index
        // must fit the array.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_item, softButtons);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        showOrHideSoftBtn.setAdapter(arrayAdapter);
        showOrHideSoftBtn.setSelection(AppPreferences.getVideoSoftEnable());
        showOrHideSoftBtn.setOnItemSelectedListener(new AboutItemSelectedListener(this));

        interfaceAutoHideCheckBox = rootView.findViewById(R.id.interface_auto_hide_checkbox);
        // Read by key with a default of true, so a user who never changed this setting sees
        // auto-hide enabled.
        interfaceAutoHideCheckBox.setChecked(AppPreferences.getBoolean("interface_auto_hide", true));
        interfaceAutoHideCheckBox.setOnCheckedChangeListener(new AboutInterfaceAutoHideCheckListener(this));

        AppCompatSeekBar hideTimeDuration = rootView.findViewById(R.id.hide_time_duration_progress);
        // The seek bar value is treated as milliseconds, and integer division shows whole seconds:
        // 3500 becomes "3 sec". Locale.US keeps the digits ASCII.
        hideTimeDuration.setProgress(AppPreferences.getShowDuration());
        hideTimeDuration.setOnSeekBarChangeListener(new SeekProgressListener(this));
        hideTimeDurationText = rootView.findViewById(R.id.hide_time_duration);
        hideTimeDurationText.setText(String.format(Locale.US, "%d sec", hideTimeDuration.getProgress() / 1000));

        // Must run after hideTimeDurationText is assigned; it greys the duration label when
        // auto-hide starts unchecked.
        updateDescriptionColor(interfaceAutoHideCheckBox.isChecked());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached root may still sit in an earlier container; a view can have only one parent,
        // so it is taken out of that container first.
        ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
        if(null != parentViewGroup) {
            parentViewGroup.removeView(rootView);
        }
        return  rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Picks the normal description colour when enabled and gray otherwise; it reads resources
     * through the fragment, so the fragment must be attached.
     */
    final void updateDescriptionColor(boolean enabled) {
        this.hideTimeDurationText.setTextColor(enabled ? this.getResources().getColor(R.color.description_text_color) : this.getResources().getColor(R.color.gray));
    }

    @Override
    public void onClick(View view) {
        // Each toggle row inverts the stored preference, saves it, then sets the checkbox from a
        // new read, so the box shows what was stored. When that changes the box's state, the
        // change listener set in onCreate also fires.
        switch (view.getId()) {
            case R.id.complain_layout:
                // Opens a mail composer addressed to the configured business address. If no app
                // handles the intent, startActivity throws and the exception is dropped, so the
                // tap does nothing.
                try {
                    Intent intent = new Intent("android.intent.action.SENDTO");
                    intent.setData(Uri.parse("mailto:" + getString(R.string.about_for_business_email)));
                    startActivity(intent);
                } catch (Exception e) {
                }

                break;
            case R.id.nomedia_layout:
                boolean bShowNomediaFile = !AppPreferences.getShowNomediaFile();
                AppPreferences.setShowNomediaFile(bShowNomediaFile);
                nomediaCheckBox.setChecked(AppPreferences.getShowNomediaFile());
                break;
            case R.id.hidden_file_layout:
                boolean bShowHiddenFile = !AppPreferences.getShowHiddenFile();
                AppPreferences.setShowHiddenFile(bShowHiddenFile);
                hiddenFileCheckBox.setChecked(AppPreferences.getShowHiddenFile());
                break;

            case R.id.text_version:
                // The test is equality, so only the third tap acts: it turns on debug logging and
                // expands the label with the version code, channel and device id. The fourth and
                // later taps change nothing.
                versionClickCount++;
                if(versionClickCount == 3) {
                    // Logger.debugEnabled is a static flag, so debug logging stays on after this
                    // screen closes unless something resets it.
                    Logger.debugEnabled = true;
                    versionText.setText(String.format(Locale.US, "%s,vc:%d\n(%s)\n(%s)", "2.00.06", 10606,
                            AppPreferences.getCurrentChannel(), AppPreferences.getDeviceId()));
                }
                break;
            case R.id.background_play_layout:
                boolean backgroundPlay = !AppPreferences.isBackgroundPlayEnabled();
                AppPreferences.setBackgroundPlayEnabled(backgroundPlay);
                backgroundPlayCheckBox.setChecked(AppPreferences.isBackgroundPlayEnabled());
                break;
            case R.id.using_mediacodec_layout:
                boolean usingMediaCodec = !AppPreferences.isUsingMediaCodec();
                AppPreferences.setUsingMediaCodec(usingMediaCodec);
                mediaCodecCheckBox.setChecked(AppPreferences.isUsingMediaCodec());
                break;
            case R.id.using_media_codec_auto_rotate_layout:
                boolean autoRotate = !AppPreferences.isUsingMediaCodecAutoRotate();
                AppPreferences.setUsingMediaCodecAutoRotate(autoRotate);
                autoRotateCheckBox.setChecked(AppPreferences.isUsingMediaCodecAutoRotate());
                break;
            case R.id.media_codec_handle_resolution_change_layout:
                boolean handleResolutionChange = !AppPreferences.isMediaCodecHandleResolutionChange();
                AppPreferences.setMediaCodecHandleResolutionChange(handleResolutionChange);
                resolutionChangeCheckBox.setChecked(AppPreferences.isMediaCodecHandleResolutionChange());
                break;
            case R.id.using_opensl_es_layout:
                boolean usingOpenSlEs = !AppPreferences.isUsingOpenSlEs();
                AppPreferences.setUsingOpenSlEs(usingOpenSlEs);
                openSlEsCheckBox.setChecked(AppPreferences.isUsingOpenSlEs());
                break;
            case R.id.video_screen_orientation_layout:
                showOrientationDialog();
                break;
            case R.id.pixel_format_layout:
                showPixelFormatDialog();
                break;
        }
    }

    private void showOrientationDialog() {
        // Returns early when there is no activity or it is finishing, because a dialog cannot be
        // shown on it.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        int selectedIndex = 0;
        // The loop yields the stored orientation when it is a valid index and 0 otherwise: with
        // three entries, a stored 1 checks row 1 and a stored 5 checks row 0.
        for (int i = 0; i < orientationEntries.length; i++) {
            if (i == AppPreferences.getVideoOrientation()) {
                selectedIndex = i;
                break;
            }
        }

        // The dialog is built only once, so selectedIndex affects only the first showing; later
        // calls reuse the same dialog and its listeners.
        if (orientationDialog == null) {
            orientationDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setTitle(R.string.pref_video_screen_orientation)
                    .setSingleChoiceItems(orientationEntries, selectedIndex, new AboutOrientationItemClickListener(this))
                    .setNegativeButton(R.string.dlg_cancel, new AboutOrientationDismissListener(this))
                    .create();
        }

        orientationDialog.show();
    }

    private void showPixelFormatDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        int selectedIndex = 0;
        // Finds the row whose label equals the stored label, ignoring case; if none matches, row 0
        // stays checked.
        for (int i = 0; i < pixelFormatEntries.length; i++) {
            if (pixelFormatEntries[i].equalsIgnoreCase(AppPreferences.getPixelFormatLabel())) {
                selectedIndex = i;
                break;
            }
        }

        // As with the orientation dialog, the checked row passed here applies only when the dialog
        // is first created.
        if (pixelFormatDialog == null) {
            pixelFormatDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle)
                    .setTitle(R.string.pref_title_pixel_format)
                    .setSingleChoiceItems(pixelFormatEntries, selectedIndex, new AboutPixelFormatItemClickListener(this))
                    .setNegativeButton(R.string.dlg_cancel, new AboutPixelFormatDismissListener(this))
                    .create();
        }

        pixelFormatDialog.show();
    }

}
