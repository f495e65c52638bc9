/*
 * TimerTask that startTimer schedules every 200 ms; each run forwards to
 * ProgressManager.updateProgress, which does the per-tick work.
 */
package cn.bralaro.core.progress;

import java.util.TimerTask;

import cn.bralaro.core.log.Logger;

class ProgressUpdateTask extends TimerTask {
    final ProgressManager progressManager;

    ProgressUpdateTask(ProgressManager progressManager) {

        this.progressManager = progressManager;
    }
    @Override
    public void run() {
        Logger.debug("ProgressManager", "start updateProgress");
        progressManager.updateProgress();
    }
}
