/*
 * Handles OK in the storage dialog. When SD card access is needed and a folder was just picked or
 * access was granted earlier, the saved tree URI is applied. Otherwise the row in the shared
 * selected array is saved if it is writable; if not, the first other row is saved instead and a
 * toast reports it.
 */
package cn.mellelio.ui.discover;

import android.net.Uri;
import android.text.TextUtils;

import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.storage.StoragePaths;
import cn.bralaro.core.utils.FileUtil;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.materialdesign.dialog.ButtonCallback;
import cn.mellelio.materialdesign.dialog.MaterialDialog;

import in.xplayer.lite.R;

class StorageDialogCallback extends ButtonCallback {
    final GeneralSettingsFragment outer;
    final int[] selected;

    StorageDialogCallback(GeneralSettingsFragment outer, int[] selected) {
        this.outer = outer;
        this.selected = selected;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        super.onPositive(dialog);

        // Both branches end in StoragePaths.setStoragePath; the tree-URI branch saves nothing when
        // no URI is stored.
        if (FileUtil.needsSdCardAccess() && (outer.pendingStorageChange || AppPreferences.isStorageFlag())) {
            String dir = AppPreferences.getTreeUri();
            if (TextUtils.isEmpty(dir)) {
                return;
            }
            Uri treeUri = Uri.parse(dir);
            if (treeUri != null) {
                StoragePaths.getInstance().setStoragePath(null, treeUri, true);
            }
        } else {
            // With a single row the loop finds no other path, so nothing is saved and only the
            // toast appears.
            if (!FileUtil.isWritable(this.outer.storagePaths[this.selected[0]])) {
                // Fall back to the first other storage when the chosen one is not writable
                for (String str : this.outer.storagePaths) {
                    if (!str.equals(this.outer.storagePaths[this.selected[0]])) {
                        StoragePaths.getInstance().setStoragePath(str, null, false);
                        break;
                    }
                }

                ToastUtils.showTimedResource(R.string.storage_un_write);

                return;
            }

            StoragePaths.getInstance().setStoragePath(this.outer.storagePaths[this.selected[0]], null, false);
        }
    }
}
