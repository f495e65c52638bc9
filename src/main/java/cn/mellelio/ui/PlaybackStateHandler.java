/*
 * Receives playback state messages on the given looper and posts each one to the UI thread,
 * wrapped in a PlaybackStateRunnable, so the player's animation is started or stopped there.
 */
package cn.mellelio.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class PlaybackStateHandler extends Handler {
  final MusicPlayerActivity activity;

  PlaybackStateHandler(MusicPlayerActivity musicPlayerActivity, Looper looper) {
    super(looper);
    activity = musicPlayerActivity;
  }

  @Override
  public void handleMessage(Message message) {
    super.handleMessage(message);
    activity.runOnUiThread(new PlaybackStateRunnable(this, message));
  }
}
