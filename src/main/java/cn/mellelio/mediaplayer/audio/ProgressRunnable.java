/*
 * Runs on the main thread to copy the controller's playback position into the current track and
 * post EVENT_PROGRESS with the track id and the fraction played. It does nothing when there is no
 * current track or no player, or while playback is paused. It reads and writes MusicController
 * fields directly.
 */
package cn.mellelio.mediaplayer.audio;

class ProgressRunnable implements Runnable {

    final ProgressTimerTask task;

    ProgressRunnable(ProgressTimerTask progressTimerTask) {
        this.task = progressTimerTask;
    }

    @Override
    public void run() {
        int progress;
        float progressPercent;
        if (PlaylistState.currentItem != null && (this.task.controller.mediaPlayer != null || this.task.controller.audioTrack != null) && !this.task.controller.paused) {
            try {
                // Each pending skip uses up one tick without reporting anything.
                if (this.task.controller.skipUpdates != 0) {
                    this.task.controller.skipUpdates--;
                    return;
                } else if (this.task.controller.mediaPlayer != null) {
                    progress = this.task.controller.mediaPlayer.getCurrentPosition();
                    progressPercent = ((float) progress) / this.task.controller.mediaPlayer.getDuration();
                    // Positions not past lastPosition are dropped, so a player that reads the same
                    // or an earlier position posts nothing.
                    if (progress <= this.task.controller.lastPosition) {
                        return;
                    }
                } else {
                    progress = (int) (this.task.controller.framesPlayed / 48.0f);
                    progressPercent = ((float) this.task.controller.framesPlayed) / ((float) this.task.controller.totalFrames);
                    if (progress == this.task.controller.lastPosition) {
                        return;
                    }
                }
                this.task.controller.lastPosition = progress;
                PlaylistState.currentItem.progress = progressPercent;
                // Integer division drops the remainder: 2999 ms gives 2 seconds.
                PlaylistState.currentItem.playedSeconds = this.task.controller.lastPosition / 1000;
                NotificationCenter.getInstance().postNotification(NotificationCenter.EVENT_PROGRESS, new Object[]{Integer.valueOf(PlaylistState.currentItem.getId()), Float.valueOf(progressPercent)});
            } catch (Exception e) {
            }
        }
    }
}
