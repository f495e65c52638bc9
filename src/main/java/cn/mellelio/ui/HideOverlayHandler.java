/*
 * Any message sent to this handler hides the clock container on the video screen; the message's
 * what and arguments are ignored.
 */
package cn.mellelio.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HideOverlayHandler extends Handler {
  final VideoPlayerActivity activity;

  HideOverlayHandler(VideoPlayerActivity videoPlayerActivity) {
    activity = videoPlayerActivity;
  }

  @Override
  public void handleMessage(Message msg) {
    activity.clockContainer.setVisibility(View.GONE);
  }
}
