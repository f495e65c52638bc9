/*
 * Closes the pixel-format dialog on a button press; neither the stored format nor the shown label
 * changes.
 */
package cn.mellelio.ui.discover;

import android.content.DialogInterface;

class AboutPixelFormatDismissListener implements DialogInterface.OnClickListener {

    final AboutFragment fragment;

    AboutPixelFormatDismissListener(AboutFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
