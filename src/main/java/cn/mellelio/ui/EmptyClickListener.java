/*
 * Click listener for the download screen whose onClick does nothing, so a click on its view has no
 * effect.
 */
package cn.mellelio.ui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
  final MusicDownloadActivity activity;

  EmptyClickListener(MusicDownloadActivity musicDownloadActivity) {
    activity = musicDownloadActivity;
  }

  @Override
  public void onClick(View view) {
  }
}
