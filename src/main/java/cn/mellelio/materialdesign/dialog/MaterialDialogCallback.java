package cn.mellelio.materialdesign.dialog;

/**
 * The ButtonCallback under the name the bottom bars use.
 */
public abstract class MaterialDialogCallback extends ButtonCallback {
}
