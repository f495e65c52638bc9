/*
 * Reacts to the action bar's menu opening or closing on the video screen. While the menu is open,
 * the pending auto-hide is dropped and the controller is shown. When it closes, the auto-hide is
 * rearmed, the controller is hidden and immersive mode is applied again.
 */
package cn.mellelio.ui;

class ControlVisibilityListener implements androidx.appcompat.app.ActionBar.OnMenuVisibilityListener {
  final VideoPlayerActivity activity;

  ControlVisibilityListener(VideoPlayerActivity videoPlayerActivity) {
    activity = videoPlayerActivity;
  }

  @Override
  public void onMenuVisibilityChanged(boolean visible) {
    if (visible) {
      activity.hideVisiblePanel();
      // Removing message 0 cancels a queued auto-hide, so the controls are not hidden under the
      // open menu.
      activity.controlsHideHandler.removeMessages(0);
      if (activity.controller != null) {
        activity.controller.show();
      }
    } else {
      activity.controlsHideHandler.sendEmptyMessageDelayed(0, activity.autoHideDelay);
      if (activity.controller != null) {
        activity.controller.hide();
      }
      activity.applyImmersiveMode();
    }
  }
}
