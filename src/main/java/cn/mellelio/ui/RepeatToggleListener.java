/*
 * Sets the A point of A-B repeat from the A toggle. Checking it stores the current video position
 * and shows that time as the toggle's on text. Unchecking resets the point to 0 and puts back the
 * default label.
 */
package cn.mellelio.ui;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

import in.xplayer.lite.R;

class RepeatToggleListener implements CompoundButton.OnCheckedChangeListener {
  final VideoPlayerActivity activity;

  RepeatToggleListener(VideoPlayerActivity videoPlayerActivity) {
    activity = videoPlayerActivity;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    activity.pendingIndex = isChecked ? activity.videoView.getCurrentPosition() : 0;
    // The progress timer starts only when both pendingIndex and pendingCount are nonzero. A stored
    // position of exactly 0 is treated as unset and cancels seekTimer instead.
    if (activity.pendingIndex != 0 && activity.pendingCount != 0) {
      activity.startProgressTimer();
    } else {
      activity.seekTimer.cancel();
    }
    ToggleButton toggleButton = activity.repeatAButton;
    String text;
    if (isChecked) {
      text = activity.formatTime(activity.videoView.getCurrentPosition());
    } else {
      text = activity.getString(R.string.video_playback_A_repeat);
    }
    // Only the on text is replaced; the off text is left unchanged.
    toggleButton.setTextOn(text);
  }
}
