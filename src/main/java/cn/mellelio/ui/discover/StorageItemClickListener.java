/*
 * Handles a row click in the storage dialog. A disabled row that is not already selected is
 * ignored, and when SD card access is required the click opens the permission dialog instead of
 * moving the selection. Otherwise the clicked row becomes the checked radio button. Any pending
 * folder pick and the stored access flag are cleared, and the row index is written both to the
 * fragment and to the array shared with StorageDialogCallback.
 */
package cn.mellelio.ui.discover;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.FileUtil;
import cn.mellelio.materialdesign.dialog.ListCallback;
import cn.mellelio.materialdesign.dialog.MaterialDialog;
import cn.mellelio.materialdesign.dialog.MaterialDialogBuilder;

import in.xplayer.lite.R;

class StorageItemClickListener implements ListCallback {
    final GeneralSettingsFragment outer;
    final int[] selected;

    StorageItemClickListener(GeneralSettingsFragment outer, int[] selected) {
        this.outer = outer;
        this.selected = selected;
    }

    @Override
    public void onItemClick(MaterialDialog dialog, View itemView, int position, CharSequence text) {
        ListView listView = dialog.getListView();
        RadioButton button = itemView.findViewById(R.id.button);

        // isSelected, not isChecked, decides whether the row is already current; an already
        // selected row skips both guards.
        if (!button.isSelected()) {
            if (!button.isEnabled()) {
                return;
            }
            // SD card write access has to be granted before switching
            if (FileUtil.needsSdCardAccess()) {
                new MaterialDialogBuilder(this.outer.getActivity())
                        .title(R.string.sd_card_oauth)
                        .titleColor(R.color.txt_primary)
                        .customView(R.layout.sd_oauth_dlg, true)
                        .positiveText(R.string.sd_card_oauth_ok)
                        .positiveColor(R.color.colorPrimary)
                        .negativeText(R.string.dlg_cancel)
                        .negativeColor(R.color.colorPrimary)
                        .callback(new OauthDialogCallback(this))
                        .show();
                return;
            }
        }
        // A path inside this app's Android/data folder shows a notice, but the selection below
        // still proceeds.
        if (this.outer.storagePaths[position].contains("/Android/data/" + AppContext.getContext().getPackageName())) {
            new MaterialDialogBuilder(this.outer.getActivity())
                    .title(R.string.sd_card_kitkat_title)
                    .titleColor(R.color.txt_primary)
                    .content(R.string.sd_card_kitkat_content)
                    .positiveText(R.string.dlg_ok)
                    .positiveColor(R.color.colorPrimary)
                    .negativeText(R.string.dlg_cancel)
                    .negativeColor(R.color.colorPrimary)
                    .callback(new KitkatDialogCallback(this))
                    .show();
        }


        // Each adapter row needs a child view in the list here, which holds for the at most two
        // rows built by showStorageDialog.
        for (int i = 0; i < this.outer.storageAdapter.getCount(); i++) {
            RadioButton rowButton = listView.getChildAt(i).findViewById(R.id.button);
            rowButton.setChecked(i == position);
        }

        // Clearing both flags makes the next OK take the row-path branch instead of the tree URI.
        this.outer.pendingStorageChange = false;
        AppPreferences.setStorageFlag(false);

        this.outer.checkedIndex = position;
        this.selected[0] = position;
    }
}
