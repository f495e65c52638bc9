package cn.mellelio.ui.discover;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Starts a background rescan 300ms after a pull, on refreshHandler, which is bound to the looper of the
 * thread that built the fragment.
 */
class VideoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final VideoPlayFragment outer;

    VideoRefreshListener(VideoPlayFragment fragment) {
        super();
        this.outer = fragment;
    }

    @Override
    public void onRefresh() {
        this.outer.refreshHandler.postDelayed(new RefreshRunnable(this), 300L);
    }
}
