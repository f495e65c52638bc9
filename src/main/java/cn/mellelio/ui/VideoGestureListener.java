/*
 * Turns drags and taps on the video surface into player actions. onDown records whether the
 * toolbar was visible and hides the controls. onScroll classifies each drag by comparing vertical
 * and horizontal travel from the down point: mostly horizontal drags seek, and vertical drags near
 * the screen edges change volume or brightness. Double taps are reported as handled with no
 * action.
 */
package cn.mellelio.ui;

import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import cn.bralaro.core.log.Logger;

import in.xplayer.lite.R;

class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
  final VideoPlayerActivity activity;

  VideoGestureListener(VideoPlayerActivity videoPlayerActivity) {
    activity = videoPlayerActivity;
  }

  @Override
  public boolean onDoubleTap(MotionEvent event) {
    return true;
  }

  @Override
  public boolean onDown(MotionEvent event) {
    // This value is captured before the controls are hidden, so the activity can later tell
    // whether this touch began with them showing.
    activity.controlsHidden = activity.toolbar.getVisibility() == View.VISIBLE;
    try {
      // The controller, rotate button and toolbar are hidden only when a controller exists; any
      // exception is logged and the touch is still reported as handled.
      if (activity.controller != null) {
        activity.controller.hide();
        activity.screenRotateButton.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.GONE);
      }
    } catch (Exception exception) {
      Logger.error(VideoPlayerActivity.TAG, "onDown Exception e1="+exception);
    }
    return true;
  }

  @Override
  public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
    // Flags the touch as a drag so the activity can tell it apart from a plain tap.
    activity.tapHandled = true;
    if (moveEvent == null || downEvent == null) {
      return super.onScroll(downEvent, moveEvent, distanceX, distanceY);
    }
    float startX;
    int width;
    int height;
    float deltaY;
    try {
      startX = downEvent.getX();
      float startY = downEvent.getY();
      float endX = moveEvent.getX();
      float endY = moveEvent.getY();
      Display display = activity.getWindowManager().getDefaultDisplay();
      width = display.getWidth();
      height = display.getHeight();
      // An upward drag gives a positive deltaY.
      deltaY = startY - endY;
      // A ratio above 2 counts as vertical. For example, dx 200 and dy 20 give 0.1, which is
      // horizontal. When endX equals startX, the float division gives infinity, which counts as
      // vertical, unless deltaY is also 0 and the result is NaN, which counts as horizontal.
      if (!(Math.abs(deltaY / (endX - startX)) > 2.0F)) {
        // Mostly horizontal swipe: seek through the video
        if (activity.volumeBrightnessLayout.getVisibility() != View.VISIBLE) {
          activity.pausePlayback();
          activity.audioManager.abandonAudioFocus(activity);
          activity.updateTimeLayout.setVisibility(View.VISIBLE);
          long position = activity.lastPosition;
          if (activity.videoView.canSeekBackward() && activity.videoView.canSeekForward()) {
            // The offset is the dragged fraction of the screen width times the duration. With
            // duration 600000 and width 1200, a 200 px drag to the right gives startX - endX =
            // -200, so position = lastPosition + 100000. The result is then clamped to the range 0
            // to duration.
            position = activity.lastPosition - (int) (((startX - endX) * (float) activity.duration) / (float) width);
            if (position < 0) {
              position = 0;
            } else if (position > activity.duration) {
              position = activity.duration;
            }
            // The icon shows the seek direction relative to the position before this step.
            if (position > activity.lastPosition) {
              activity.currentTimeText
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fast_forward, 0, 0, 0);
            } else {
              activity.currentTimeText.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_before_forward, 0, 0, 0);
            }
            // pausePlayback above reads lastPosition again on each call, from a player that stays
            // where the drag began, so the distance from the down point is added to that start.
            activity.lastPosition = position;
          }
          activity.currentTimeText.setText(activity.formatTime((int) position) + "/" + activity
            .formatTime((int) activity.duration));
        }
        return super.onScroll(downEvent, moveEvent, distanceX, distanceY);
      }
      // Once a horizontal seek has shown the time layout, a later steep drag stays a seek and does
      // not change volume or brightness.
      if (activity.updateTimeLayout.getVisibility() == View.VISIBLE) {
        return super.onScroll(downEvent, moveEvent, distanceX, distanceY);
      }
    } catch (Exception exception) {
      exception.printStackTrace();
      return super.onScroll(downEvent, moveEvent, distanceX, distanceY);
    }
    // Vertical swipe: right quarter changes volume, left quarter changes brightness
    try {
      // With a width of 1200, a drag starting right of 900 changes volume and one starting left of
      // 300 changes brightness; the middle half does nothing. The amount is the share of screen
      // height dragged, for example 96 on 960 gives 0.1.
      if ((double) startX > (3D * (double) width) / 4D) {
        activity.adjustVolume(deltaY / (float) height);
      } else if ((double) startX < (double) width / 4D) {
        activity.adjustBrightness(deltaY / (float) height);
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return super.onScroll(downEvent, moveEvent, distanceX, distanceY);
  }
}
