package cn.mellelio.materialdesign.dialog;

/**
 * Told when the positive button of a MaterialDialog is pressed; the dialog then closes.
 */
public abstract class ButtonCallback {

    public void onPositive(MaterialDialog dialog) {
    }
}
