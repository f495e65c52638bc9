package cn.mellelio.materialdesign.dialog;

import android.view.View;

/**
 * Told when a row of a MaterialDialog's list is tapped; the dialog stays open.
 */
public interface ListCallback {

    void onItemClick(MaterialDialog dialog, View itemView, int position, CharSequence text);
}
