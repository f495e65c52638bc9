/*
 * Stops the repeating speed change on ACTION_UP by cancelling the shared timer. Returning false
 * lets the view go on to handle the touch as a click or long click.
 */
package cn.mellelio.ui;

import android.view.MotionEvent;
import android.view.View;

class StopSeekTouchListener implements View.OnTouchListener {
  final VideoPlayerActivity activity;

  StopSeekTouchListener(VideoPlayerActivity videoPlayerActivity) {
    activity = videoPlayerActivity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      activity.sleepTimerTask.cancel();
    }

    return false;
  }
}
