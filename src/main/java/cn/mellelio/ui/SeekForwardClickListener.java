/*
 * Each click raises the playback speed percent by 5, reading the current value fresh from the
 * speed label, and sends the new value as the what of an empty message to speedHandler. At 400 or
 * above nothing happens, so 395 becomes 400 and the value stops there.
 */
package cn.mellelio.ui;

import android.view.View;

class SeekForwardClickListener implements View.OnClickListener {
  final VideoPlayerActivity activity;

  SeekForwardClickListener(VideoPlayerActivity videoPlayerActivity) {
    activity = videoPlayerActivity;
  }

  @Override
  public void onClick(View view) {
    activity.playbackSpeedPercent = Integer.parseInt(activity.speedText.getText().toString());
    if (activity.playbackSpeedPercent >= 400) {
      return;
    } else {
      activity.playbackSpeedPercent = 5 + activity.playbackSpeedPercent;
      activity.speedHandler.sendEmptyMessage(activity.playbackSpeedPercent);
      return;
    }
  }
}
