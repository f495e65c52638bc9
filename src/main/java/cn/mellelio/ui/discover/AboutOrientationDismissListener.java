/*
 * Closes the orientation dialog on a button press; the which argument is ignored and the stored
 * orientation stays as it was.
 */
package cn.mellelio.ui.discover;

import android.content.DialogInterface;

class AboutOrientationDismissListener implements DialogInterface.OnClickListener {

    final AboutFragment fragment;

    AboutOrientationDismissListener(AboutFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
