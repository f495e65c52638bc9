package cn.mellelio.materialdesign.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog made by MaterialDialogBuilder.
 */
public class MaterialDialog implements DialogInterface {

    final AlertDialog dialog;
    private final View customView;

    MaterialDialog(AlertDialog dialog, View customView) {
        this.dialog = dialog;
        this.customView = customView;
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public void cancel() {
        dialog.cancel();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }

    public View getCustomView() {
        return customView;
    }

    /**
     * A button of the dialog; it exists once the dialog is shown.
     */
    public View getActionButton(DialogAction action) {
        return dialog.getButton(action == DialogAction.POSITIVE ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
    }

    /**
     * The list of a dialog built with items(..); it exists once the dialog is shown.
     */
    public ListView getListView() {
        return dialog.getListView();
    }

    public enum DialogAction {
        POSITIVE, NEGATIVE
    }

    /**
     * A builder whose dialogs have an OK button unless told otherwise.
     */
    public static class Builder extends MaterialDialogBuilder {
        public Builder(Context context) {
            super(context);
            positiveText(android.R.string.ok);
        }
    }

    public abstract static class ButtonCallback extends cn.mellelio.materialdesign.dialog.ButtonCallback {
    }
}
