/*
 * Timer task that, on each tick, hands a ProgressRunnable to the main thread, so the player
 * position is read there and not on the timer thread.
 */
package cn.mellelio.mediaplayer.audio;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final MusicController controller;

    ProgressTimerTask(MusicController musicController) {
        this.controller = musicController;
    }

    @Override
    public void run() {
        synchronized (this.controller.controlLock) {
            MainThreadRunner.runOnMain(new ProgressRunnable(this));
        }
    }
}
