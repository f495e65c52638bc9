/*
 * Runnable that sets the activity's hideView to INVISIBLE when run, which hides it but keeps its
 * layout space.
 */
package cn.mellelio.ui;

import android.view.View;

class HideViewRunnable implements Runnable {
    final MusicPlayerActivity activity;

    HideViewRunnable(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.hideView.setVisibility(View.INVISIBLE);
    }
}
