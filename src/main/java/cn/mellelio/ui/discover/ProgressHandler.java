/*
 * After normal dispatch, every message stops the fragment's timer. If the web view exists and its
 * progress is below 100, it also marks the load failed and shows the unavailable screen.
 */
package cn.mellelio.ui.discover;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler{

    final HotVideoFragment fragment;

    ProgressHandler(HotVideoFragment hotVideoFragment) {
        this.fragment = hotVideoFragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        fragment.stopTimer();
        if (fragment.webView != null && fragment.webView.getProgress() < 100) {
            fragment.loaded = true;
            fragment.showUnavailable();
        }
    }
}
