/*
 * Each Timer tick sends empty message 0 to the fragment's handler, moving the work off the Timer
 * thread.
 */
package cn.mellelio.ui.discover;

import java.util.TimerTask;

class HotVideoProgressTimerTask extends TimerTask{
    final HotVideoFragment fragment;

    HotVideoProgressTimerTask(HotVideoFragment hotVideoFragment) {
        this.fragment = hotVideoFragment;
    }

    @Override
    public void run() {
        fragment.handler.sendEmptyMessage(0);
    }
}
