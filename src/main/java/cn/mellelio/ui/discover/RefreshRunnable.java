/*
 * Runs a background video scan through the VideoLoader singleton; VideoRefreshListener posts it on
 * the fragment's handler after a pull-to-refresh.
 */
package cn.mellelio.ui.discover;

import cn.mellelio.ui.workers.VideoLoader;

class RefreshRunnable implements Runnable {
    final VideoRefreshListener outer;

    RefreshRunnable(VideoRefreshListener listener) {
        super();
        this.outer = listener;
    }

    @Override
    public void run() {
        VideoLoader.getInstance().scanInBackground();
    }
}
