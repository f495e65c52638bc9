/*
 * On a long press, starts a Timer that runs SeekBackwardTask every 100 after a first delay of 100.
 * The speed percent is first refreshed from the speed label. The touch listener cancels the timer
 * on release.
 */
package cn.mellelio.ui;

import android.view.View;

import java.util.Timer;

class LongClickSeekBackwardListener implements View.OnLongClickListener {
  final VideoPlayerActivity activity;

  LongClickSeekBackwardListener(VideoPlayerActivity videoPlayerActivity) {
    activity = videoPlayerActivity;
  }

  @Override
  public boolean onLongClick(View view) {
    // The speed label must hold a plain integer, or parseInt throws NumberFormatException.
    activity.playbackSpeedPercent = Integer.parseInt(activity.speedText.getText().toString());
    activity.sleepTimerTask = new Timer();
    activity.sleepTimerTask.schedule(new SeekBackwardTask(this), 100L, 100L);
    return true;
  }
}
