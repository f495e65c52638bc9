/*
 * Applies one playback state message to the music player's playing animation. A what of 0 stops
 * the animation if it is running, a what of 1 starts it if it is not, and any other value does
 * nothing.
 */
package cn.mellelio.ui;

import android.os.Message;

class PlaybackStateRunnable implements Runnable {
  PlaybackStateRunnable(PlaybackStateHandler playbackStateHandler, Message message) {
    handler = playbackStateHandler;
    this.message = message;
  }

  @Override
  public void run() {
    // Checking isRunning first means a repeated state message leaves the animation as it is
    // instead of restarting it.
    int what = message.what;
    if (what != 0) {
      if (what == 1 && !handler.activity.playingAnimation.isRunning()) {
        handler.activity.playingAnimation.start();
        return;
      }
    } else if (handler.activity.playingAnimation.isRunning()) {
      handler.activity.playingAnimation.stop();
      return;
    }
  }

  final Message message;
  final PlaybackStateHandler handler;
}
