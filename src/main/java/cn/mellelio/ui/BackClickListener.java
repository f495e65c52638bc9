/*
 * Click listener that forwards every click to the owning MusicPlayerActivity's onBackPressed, so
 * the click acts like the system back key.
 */
package cn.mellelio.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MusicPlayerActivity activity;

    BackClickListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
