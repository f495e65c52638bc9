/*
 * Each click lowers the playback speed percent by 5, reading the current value fresh from the
 * speed label, and sends the new value as the what of an empty message to speedHandler. At 25 or
 * below nothing happens, so 30 becomes 25 and the value stops there.
 */
package cn.mellelio.ui;

import android.view.View;

class SeekBackwardClickListener implements View.OnClickListener {
  final VideoPlayerActivity activity;

  SeekBackwardClickListener(VideoPlayerActivity videoPlayerActivity) {
    activity = videoPlayerActivity;
  }

  @Override
  public void onClick(View view) {
    activity.playbackSpeedPercent = Integer.parseInt(activity.speedText.getText().toString());
    if (activity.playbackSpeedPercent <= 25) {
      return;
    } else {
      activity.playbackSpeedPercent = -5 + activity.playbackSpeedPercent;
      activity.speedHandler.sendEmptyMessage(activity.playbackSpeedPercent);
      return;
    }
  }
}
