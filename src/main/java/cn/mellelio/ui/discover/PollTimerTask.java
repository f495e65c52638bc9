/*
 * Timer task that sends an empty message to the fragment's handler on each tick, and the handler
 * stops the timer.
 */
package cn.mellelio.ui.discover;

import java.util.TimerTask;

class PollTimerTask extends TimerTask {

    final FacebookDiscoverFragment owner;

    PollTimerTask(FacebookDiscoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.uiHandler.sendEmptyMessage(0);
    }
}
