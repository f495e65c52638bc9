/*
 * Drains the shared ProgressQueue on its own thread, handing each taken record to the owner until
 * stopped or given the sentinel record.
 */
package cn.bralaro.core.provider;

import cn.bralaro.core.progress.FileInformation;

class QueueDrainThread extends Thread {

    final ProgressQueue owner;
    boolean stopped = false;

    QueueDrainThread(ProgressQueue owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (!stopped) {
            FileInformation fileInfo = ProgressQueue.getInstance().take();
            // A record id of -100 ends the loop.
            if (fileInfo == null || fileInfo.recordId != -100L) {
                // A null record also reaches the handler; only a non-null record with the sentinel
                // id returns.
                owner.handleFileInfo(fileInfo);
            } else {
                return;
            }
        }
    }
}
