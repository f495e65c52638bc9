package cn.mellelio.materialdesign.dialog;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog made by MaterialDialogBuilder.
 */
public class MaterialDialog {

    final AlertDialog dialog;

    MaterialDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The list of a dialog built with items(..); it exists once the dialog is shown.
     */
    public ListView getListView() {
        return dialog.getListView();
    }
}
