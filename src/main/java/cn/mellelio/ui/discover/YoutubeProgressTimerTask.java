/*
 * Each Timer tick sends empty message 0 to the fragment's handler, which runs the work on its own
 * thread.
 */
package cn.mellelio.ui.discover;

import java.util.TimerTask;

class YoutubeProgressTimerTask
        extends TimerTask
{
    final DiscoverYoutubeFragment fragment;

    YoutubeProgressTimerTask(DiscoverYoutubeFragment discoverYoutubeFragment)
    {
        fragment = discoverYoutubeFragment;
    }

    public void run()
    {
        fragment.handler.sendEmptyMessage(0);
    }
}
