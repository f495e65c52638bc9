/*
 * Answers a pull-to-refresh by posting a RefreshDelayRunnable to the fragment's handler, so
 * refreshList runs 300 ms later and then stops the spinner.
 */
package cn.mellelio.ui.discover;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class PlayAudioRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PlayAudioFragment page;

    PlayAudioRefreshListener(final PlayAudioFragment page) {
        this.page = page;
    }

    @Override
    public void onRefresh() {
        page.handler.postDelayed(new RefreshDelayRunnable(this), 300);
    }
}
