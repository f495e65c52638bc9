/*
 * Repeating step of a long press on the speed-up control, run on the Timer's thread. Each run adds
 * 5 to the speed percent and posts it through speedHandler until it reaches 400. At the limit it
 * calls purge, not cancel, so the task keeps firing with no effect until the touch-up listener
 * cancels the timer.
 */
package cn.mellelio.ui;

import java.util.TimerTask;

class SeekForwardTask extends TimerTask {
  final LongClickSeekForwardListener owner;

  SeekForwardTask(LongClickSeekForwardListener longClickSeekForwardListener) {
    owner = longClickSeekForwardListener;
  }

  @Override
  public void run() {
    if (owner.activity.playbackSpeedPercent < 400) {
      owner.activity.playbackSpeedPercent = 5 + owner.activity.playbackSpeedPercent;
      owner.activity.speedHandler.sendEmptyMessage(owner.activity.playbackSpeedPercent);
    } else {
      owner.activity.sleepTimerTask.purge();
    }
  }
}
