/*
 * Handles the YouTube page-load timeout: every dispatched message, whatever it contains, stops the
 * fragment's timer and, if loading has not reached 100, flags an error and shows the unavailable
 * layout.
 */
package cn.mellelio.ui.discover;

import android.os.Handler;
import android.os.Message;

class TimeoutHandler
        extends Handler
{
    final DiscoverYoutubeFragment fragment;

    TimeoutHandler(DiscoverYoutubeFragment discoverYoutubeFragment)
    {
        fragment = discoverYoutubeFragment;
    }

    public void dispatchMessage(Message msg)
    {
        super.dispatchMessage(msg);
        fragment.stopTiming();
        // The web view is null after onDestroy, so a late message stops only the timer.
        if ((fragment.video_web_view != null) && (fragment.video_web_view.getProgress() < 100)) {
            fragment.hasError = true;
            fragment.serverUnAvailable();
        }
    }
}
