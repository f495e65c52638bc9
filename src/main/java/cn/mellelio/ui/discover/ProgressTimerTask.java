package cn.mellelio.ui.discover;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask{
    final HotVideoFragment fragment;

    ProgressTimerTask(HotVideoFragment hotVideoFragment) {
        this.fragment = hotVideoFragment;
    }

    @Override
    public void run() {
        fragment.handler.sendEmptyMessage(0);
    }
}
