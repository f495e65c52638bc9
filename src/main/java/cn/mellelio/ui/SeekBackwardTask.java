/*
 * Repeating step of a long press on the slow-down control, run on the Timer's thread. Each run
 * subtracts 5 from the speed percent and posts the new value through speedHandler. Once the value
 * is 25 or below, the timer is cancelled: for example 40, 35, 30, 25, then cancel.
 */
package cn.mellelio.ui;

import java.util.TimerTask;

class SeekBackwardTask extends TimerTask {
  final LongClickSeekBackwardListener owner;

  SeekBackwardTask(LongClickSeekBackwardListener longClickSeekBackwardListener) {
    owner = longClickSeekBackwardListener;
  }

  @Override
  public void run() {
    if (owner.activity.playbackSpeedPercent > 25) {
      owner.activity.playbackSpeedPercent = owner.activity.playbackSpeedPercent - 5;
      owner.activity.speedHandler.sendEmptyMessage(owner.activity.playbackSpeedPercent);
    } else {
      owner.activity.sleepTimerTask.cancel();
    }
  }
}
