/*
 * Timer task for the video screen, run on the Timer's own thread. If video is playing when it
 * fires, the activity finishes. Otherwise it marks the sleep timer inactive and purges that
 * timer's cancelled tasks.
 */
package cn.mellelio.ui;

import java.util.TimerTask;

class IdleCheckTask extends TimerTask {
    final VideoPlayerActivity activity;

    IdleCheckTask(VideoPlayerActivity videoPlayerActivity) {
        activity = videoPlayerActivity;
    }

    @Override
    public void run() {
        VideoPlayerActivity player;
        if (activity.isVideoPlaying()) {
            activity.finish();
        } else {
            player = activity;
            player.sleepTimerActive = false;
            player.sleepTimer.purge();
        }
    }

}
