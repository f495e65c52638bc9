package cn.mellelio.ui.discover;

import cn.mellelio.materialdesign.dialog.ButtonCallback;
import cn.mellelio.materialdesign.dialog.MaterialDialog;
import cn.mellelio.util.AppConfig;

/**
 * The positive button starts the SD card access request from the fragment's activity.
 */
class OauthDialogCallback extends ButtonCallback {
    final StorageItemClickListener outer;

    OauthDialogCallback(StorageItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        AppConfig.requestSdCardAccess(outer.outer.getActivity());
    }
}
