/*
 * The whole click action is posting a DiscoverProgressShowEvent with true on the default EventBus;
 * neither the view nor the activity is read.
 */
package cn.mellelio.ui;

import android.view.View;

import cn.mellelio.ui.adapter.DiscoverProgressShowEvent;

class ProgressShowClickListener implements View.OnClickListener {
  final MusicDownloadActivity activity;

  ProgressShowClickListener(MusicDownloadActivity musicDownloadActivity) {
    activity = musicDownloadActivity;
  }

  @Override
  public void onClick(View view) {
    de.greenrobot.event.EventBus.getDefault().post(new DiscoverProgressShowEvent(true));
  }
}
