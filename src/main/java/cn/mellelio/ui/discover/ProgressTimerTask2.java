package cn.mellelio.ui.discover;

import java.util.TimerTask;

class ProgressTimerTask2
        extends TimerTask
{
    final DiscoverYoutubeFragment fragment;

    ProgressTimerTask2(DiscoverYoutubeFragment discoverYoutubeFragment)
    {
        fragment = discoverYoutubeFragment;
    }

    public void run()
    {
        fragment.handler.sendEmptyMessage(0);
    }
}
