/*
 * Timer task that loops playback between two stored positions on the activity, seeking back to the
 * earlier one once the current position passes the later one.
 */
package cn.mellelio.ui;

import java.util.TimerTask;

class ABRepeatTask extends TimerTask {
    final VideoPlayerActivity activity;

    ABRepeatTask(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A zero in either position means that point is unset, so nothing loops.
        if (activity.pendingIndex == 0 || activity.pendingCount == 0) return;
        // The two points may be in either order: with 10000 and 4000, passing 10000 seeks back to
        // 4000.
        if (activity.pendingIndex > activity.pendingCount) {
            if (activity.videoView.getCurrentPosition() > activity.pendingIndex) {
                activity.videoView.seekTo(activity.pendingCount);
            }
        } else {
            if (activity.videoView.getCurrentPosition() > activity.pendingCount) {
                activity.videoView.seekTo(activity.pendingIndex);
            }
        }
    }
}
