/*
 * Runs the delayed pull-to-refresh by calling refreshList on the fragment of the listener that
 * posted it.
 */
package cn.mellelio.ui.discover;

class RefreshDelayRunnable implements Runnable {
    final PlayAudioRefreshListener listener;

    RefreshDelayRunnable(final PlayAudioRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.page.refreshList();
    }
}
