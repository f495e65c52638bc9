package cn.mellelio.ui.discover;

import cn.mellelio.materialdesign.dialog.ButtonCallback;
import cn.mellelio.materialdesign.dialog.MaterialDialog;

/**
 * OK only closes the notice; the tapped storage row stays selected either way.
 */
class KitkatDialogCallback extends ButtonCallback {
    final StorageItemClickListener outer;

    KitkatDialogCallback(StorageItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        dialog.dismiss();
    }
}
