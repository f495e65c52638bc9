/*
 * Timer task that calls the manager's updateProgress on each tick, every 200 ms as startTimer
 * schedules it.
 */
package cn.mellelio.discover;

import java.util.TimerTask;

class ProgressUpdateTask extends TimerTask {
    final DiscoverProgressManager manager;

    ProgressUpdateTask(DiscoverProgressManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.updateProgress();
    }
}
