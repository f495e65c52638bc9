/*
 * Builds the general settings screen: onCreate inflates one view, binds row clicks to this
 * fragment and checkboxes to small listeners that write AppPreferences, and onCreateView hands
 * back that same view each time. The storage location row opens a single-choice dialog built by
 * showStorageDialog. StorageItemClickListener and StorageDialogCallback share a one-element
 * selection array with that dialog and read storagePaths, storageAdapter, checkedIndex and
 * pendingStorageChange from this fragment. onStoragePicked updates those same fields after a
 * folder is picked, and the OK callback then decides which location is saved.
 */
package cn.mellelio.ui.discover;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.storage.StoragePaths;
import cn.bralaro.core.utils.FileUtil;
import cn.bralaro.core.utils.StorageUtils;
import cn.bralaro.core.utils.device.storage.StorageState;
import cn.mellelio.adapter.StorageChoiceAdapter;
import cn.mellelio.event.FragmentChangeEvent;
import cn.mellelio.materialdesign.dialog.MaterialDialog;
import cn.mellelio.materialdesign.dialog.MaterialDialogBuilder;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import java.util.Map;

public class GeneralSettingsFragment extends Fragment implements
        View.OnClickListener {

    private View rootView;

    RelativeLayout playerSettingLayout;
    RelativeLayout cacheLocationLayout;
    RelativeLayout cacheWifiLayout;
    RelativeLayout complainLayout;
    RelativeLayout nomediaLayout;
    RelativeLayout hiddenFileLayout;
    AppCompatCheckBox cacheWifiCheck;
    AppCompatCheckBox nomediaCheck;
    AppCompatCheckBox hiddenFileCheck;

    Button logoutButton;

    private TextView versionView;


    /**
     * Rebuilt on every showStorageDialog call; onStoragePicked and StorageItemClickListener act on
     * the latest one.
     */
    StorageChoiceAdapter storageAdapter;

    /**
     * Each toggle row flips its preference from the stored value and then calls setChecked, whose
     * checkbox listener writes the same value again, so the checkbox and preference stay in step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_setting_layout:
                // Navigation is requested by posting a FragmentChangeEvent with a fixed code on
                // the default EventBus rather than by a fragment transaction here.
                EventBus.getDefault().post(new FragmentChangeEvent(1048577));
                break;
            case R.id.cache_location_layout:
                showStorageDialog();
                break;
            case R.id.cache_wifi_layout:
                AppPreferences.setCacheOnWifi(!AppPreferences.isCacheOnWifi());
                cacheWifiCheck.setChecked(AppPreferences.isCacheOnWifi());
                break;

            case R.id.nomedia_layout:
                AppPreferences.setShowNomediaFile(!AppPreferences.getShowNomediaFile());
                nomediaCheck.setChecked(AppPreferences.getShowNomediaFile());
                break;
            case R.id.hidden_file_layout:
                AppPreferences.setShowHiddenFile(!AppPreferences.getShowHiddenFile());
                hiddenFileCheck.setChecked(AppPreferences.getShowHiddenFile());
                break;

            case R.id.complain_layout:
                // Any exception from building or starting the mail intent, such as no app handling
                // mailto, is caught and the tap simply does nothing.
                try {
                    Intent intent =  new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"+getString(R.string.about_for_business_email)));
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.text_version:
                // Only the third tap matches, so later taps leave the already extended text alone;
                // the counter is never reset while this fragment instance lives.
                tapCount++;
                // The third tap enables debug logging and shows build details
                if(tapCount==3)
                {
                    Logger.debugEnabled = true;
                    // The version text gains the version code after a comma, then the channel and
                    // the device id, each on its own line in parentheses.
                    String dbv = versionView.getText() + ","+"vc:"+ AppPreferences.getVersionCode() + "\n("+ AppPreferences.getCurrentChannel() + ")"+"\n("+AppPreferences.getDeviceId()+")";
                    versionView.setText(dbv);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parallel arrays indexed by dialog row (path, display name, enabled flag), rebuilt by
     * showStorageDialog; checkedIndex is the row currently marked.
     */
    String[] storagePaths = null;
    int checkedIndex = 0;
    MaterialDialog storageDialog = null;
    String[] storageNames = new String[2];
    boolean[] storageEnabled = null;
    /**
     * Lists at most two storage volumes, preselects the row matching the saved location and shows
     * a non-cancelable dialog; it returns at once if the activity is finishing so no dialog is
     * attached to a closing window.
     */
    private void showStorageDialog() {
        if (getActivity().isFinishing()) return;

        // Cleared so a folder pick from an earlier dialog does not steer this dialog's OK
        // handling.
        pendingStorageChange = false;
        int i;

        // Keys are used as volume paths and values as the SD card mark in the branches below.
        Map<String, Boolean> storages = StoragePaths.getInstance().listStorageVolumes(AppContext.getContext());
        if (storages != null && storages.size() > 0) {
            // With one volume the loop runs once; its path becomes the only row, which is enabled
            // even if it is not writable.
            if (storages.size() == 1) {
                String key = "";
                for (Map.Entry<String, Boolean> storage : storages.entrySet()) {
                    key = storage.getKey();
                    if (storage.getValue()) {
                        storageNames = new String[]{getString(R.string.cn_bralaro_core_sd_folder)};
                    } else {
                        storageNames = new String[]{getString(R.string.cn_bralaro_core_phone_storage)};
                    }
                }
                storagePaths = new String[]{key};
                storageEnabled = new boolean[]{true};
            } else {
                storagePaths = new String[2];
                storageNames = new String[2];
                storageEnabled = new boolean[2];

                int index = 0;
                // Only the first two entries in the map's iteration order become rows; any further
                // volume is dropped.
                for (Map.Entry<String, Boolean> storage : storages.entrySet()) {
                    if (index > 1) {
                        break;
                    }
                    String path = storage.getKey();
                    boolean isSDCard = storage.getValue();
                    boolean writable = FileUtil.isWritable(path);

                    storagePaths[index] = path;

                    if (isSDCard) {
                        storageNames[index] = getString(R.string.cn_bralaro_core_sd_folder);
                        if (writable) {
                            storageEnabled[index] = true;
                        } else if (FileUtil.needsSdCardAccess()) {
                            storageEnabled[index] = false;

                            if (AppPreferences.isStorageFlag()) {
                                String treeuri = AppPreferences.getTreeUri();
                                String dir = StorageUtils.getInstance().getDocumentPath(Uri.parse(treeuri));
                                // An empty document path leaves the raw volume path in the row.
                                if (!TextUtils.isEmpty(dir)) {
                                    storagePaths[index] = dir;
                                }
                            } else {
                                storagePaths[index] = getString(R.string.cn_bralaro_core_sd_card_need_oauth);
                            }
                        } else {
                            // Not writable and no special access needed: the row is redirected to
                            // this app's own directory on that volume when the volume exists,
                            // otherwise it is labelled unusable and disabled.
                            if (FileUtil.hasStorageVolume(AppContext.getContext(), path)) {
                                storagePaths[index] = FileUtil.getAppDirOnVolume(AppContext.getContext(), path).getAbsolutePath();
                                storageEnabled[index] = true;
                            } else {
                                storageNames[index] = getString(R.string.cn_bralaro_core_sd_folder) + " (" + getString(R.string.cannot_use_storage) + ")";
                                storageEnabled[index] = false;
                            }
                        }
                    } else {
                        // Internal storage is enabled only when writable; otherwise its name gets
                        // the unusable suffix.
                        storageNames[index] = getString(R.string.cn_bralaro_core_phone_storage);
                        if (writable) {
                            storageEnabled[index] = true;
                        } else {
                            storageNames[index] = getString(R.string.cn_bralaro_core_phone_storage) + " (" + getString(R.string.cannot_use_storage) + ")";
                            storageEnabled[index] = false;
                        }
                    }
                    index++;
                }
            }
        } else {
            // No volumes reported (null or empty map): one enabled row for the primary external
            // storage, named by whether storage is restricted.
            storagePaths = new String[]{android.os.Environment
                    .getExternalStorageDirectory().getAbsolutePath()};

            if (!StorageState.isRestricted()) {
                storageNames = new String[]{getString(R.string.cn_bralaro_core_phone_storage)};
            } else {
                storageNames = new String[]{getString(R.string.cn_bralaro_core_sd_folder)};
            }
            storageEnabled = new boolean[]{true};
        }

        // Row 0 is preselected unless a row path exactly equals the saved location; with rows
        // /storage/emulated/0 and /storage/X and saved /storage/X, row 1 is preselected.
        checkedIndex = 0;
        String defaultPath = AppPreferences.getSavePosition();
        for (i = 0; i < storagePaths.length; i++) {
            if (defaultPath.equals(storagePaths[i])) {
                checkedIndex = i;
                break;
            }
        }

        // A single-element array lets the item listener and the OK callback, both built here,
        // share one mutable selected row: clicks write it and OK reads it.
        final int[] selected = new int[1];
        selected[0] = checkedIndex;

        storageAdapter = new StorageChoiceAdapter(checkedIndex, getActivity(), storageNames, storageEnabled, storagePaths);

        // Because the dialog is not cancelable, it closes only through its buttons, so OK or
        // cancel always decides the outcome.
        storageDialog = new MaterialDialogBuilder(getActivity())
                .title(R.string.settings_storage_location)
                .titleColor(R.color.txt_primary)
                .cancelable(false)
                .items(storageAdapter, new StorageItemClickListener(this, selected))
                .positiveText(R.string.dlg_ok)
                .positiveColor(R.color.colorPrimary)
                .negativeText(R.string.dlg_cancel)
                .negativeColor(R.color.colorPrimary)
                .callback(new StorageDialogCallback(this, selected))
                .build();
        storageDialog.show();
    }

    /**
     * Set by onStoragePicked, cleared by showStorageDialog and by a row click;
     * StorageDialogCallback reads it to choose the tree-URI branch.
     */
    boolean pendingStorageChange = false;

    /**
     * Applies a picked folder to the open dialog: resolves it to a document path, ignores it when
     * that fails, then finds the row showing that folder or the access prompt and overwrites that
     * row's path. If no row matches, the previously checked row is overwritten; with rows internal
     * and prompt, a pick on the SD card marks row 1 and stores the folder path there.
     */
    public void onStoragePicked(Uri uri) {
        String dir = StorageUtils.getInstance().getDocumentPath(uri);
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        // storagePaths stays null until showStorageDialog has run, so a pick before then changes
        // nothing.
        if (storagePaths != null) {
            int i;
            // Also compares against the path of the URI converted to a document URI, so either
            // form of the same folder matches.
            String dir_uri = StorageUtils.getInstance().getDocumentPath(FileUtil.toDocumentUri(uri));
            for (i = 0; i < storagePaths.length; i++) {
                if (storagePaths[i].equals(dir)
                        || storagePaths[i].equals(dir_uri)
                        || storagePaths[i].equalsIgnoreCase(getString(R.string.cn_bralaro_core_sd_card_need_oauth))) {
                    checkedIndex = i;
                    break;
                }
            }
            // The shared selected array is not touched here; only checkedIndex and the adapter's
            // checked row move.
            pendingStorageChange = true;
            storagePaths[checkedIndex] = dir;
            storageAdapter.setCheckedIndex(checkedIndex);
            storageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once here without attaching, so the same view and its bound listeners survive
        // repeated onCreateView calls.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_settings,(ViewGroup) getActivity().findViewById(R.id.container),false);
        versionView = rootView.findViewById(R.id.text_version);

        versionView.setText("V" + AppPreferences.getVersionName());
        versionView.setOnClickListener(this);
        playerSettingLayout = rootView.findViewById(R.id.player_setting_layout);
        playerSettingLayout.setOnClickListener(this);

        cacheLocationLayout = rootView.findViewById(R.id.cache_location_layout);
        cacheLocationLayout.setOnClickListener(this);
        cacheWifiLayout = rootView.findViewById(R.id.cache_wifi_layout);
        cacheWifiLayout.setOnClickListener(this);
        complainLayout = rootView.findViewById(R.id.complain_layout);
        complainLayout.setOnClickListener(this);

        nomediaLayout = rootView.findViewById(R.id.nomedia_layout);
        nomediaLayout.setOnClickListener(this);
        hiddenFileLayout = rootView.findViewById(R.id.hidden_file_layout);
        hiddenFileLayout.setOnClickListener(this);

        logoutButton = rootView.findViewById(R.id.logout_btn);
        logoutButton.setOnClickListener(this);

        // Each checkbox is set from its preference before its listener is attached, so loading the
        // stored state does not trigger a write.
        cacheWifiCheck = (AppCompatCheckBox) rootView
                .findViewById(R.id.cache_wifi_switch);
        cacheWifiCheck.setChecked(AppPreferences.isCacheOnWifi());
        cacheWifiCheck
                .setOnCheckedChangeListener(new CacheWifiListener(this));

        nomediaCheck = (AppCompatCheckBox) rootView
                .findViewById(R.id.nomedia_checkbox);
        nomediaCheck.setChecked(AppPreferences.getShowNomediaFile());
        nomediaCheck.setOnCheckedChangeListener(new NoMediaListener(this));

        hiddenFileCheck = (AppCompatCheckBox) rootView
                .findViewById(R.id.hidden_file_checkbox);
        hiddenFileCheck.setChecked(AppPreferences.getShowHiddenFile());
        hiddenFileCheck
                .setOnCheckedChangeListener(new HiddenFileListener(this));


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
     * Counts taps on the version text for this fragment instance; onClick compares it with 3.
     */
    private int tapCount=0;


}
