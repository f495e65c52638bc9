/*
 * Any message sent to this handler hides the video screen's volume and brightness overlay; the
 * message's contents are not read.
 */
package cn.mellelio.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HideControlsHandler extends Handler {
  final VideoPlayerActivity activity;

  HideControlsHandler(VideoPlayerActivity videoPlayerActivity) {
    activity = videoPlayerActivity;
  }

  @Override
  public void handleMessage(Message msg) {
    activity.volumeBrightnessLayout.setVisibility(View.GONE);
  }
}
