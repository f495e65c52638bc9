/*
 * Ends the repeating speed change when the finger lifts: ACTION_UP cancels the shared timer.
 * Returning false leaves the event to the view, so its click and long-click handling still run.
 */
package cn.mellelio.ui;

import android.view.MotionEvent;
import android.view.View;

class StopSeekForwardTouchListener implements View.OnTouchListener {
  final VideoPlayerActivity activity;

  StopSeekForwardTouchListener(VideoPlayerActivity videoPlayerActivity) {
    activity = videoPlayerActivity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    int action = event.getAction();
    if (MotionEvent.ACTION_UP == action) {
      activity.sleepTimerTask.cancel();
    }
    return false;
  }
}
