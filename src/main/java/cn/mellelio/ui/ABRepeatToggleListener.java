/*
 * Records or clears the second loop point when its toggle changes. Once both points are set it
 * starts the progress timer; otherwise it cancels the seek timer. The toggle's on-label shows the
 * recorded time.
 */
package cn.mellelio.ui;

import android.widget.CompoundButton;

import in.xplayer.lite.R;

class ABRepeatToggleListener implements CompoundButton.OnCheckedChangeListener {
    final VideoPlayerActivity activity;

    ABRepeatToggleListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking stores 0, which the loop task and the check below read as unset.
        activity.pendingCount = isChecked ? activity.videoView.getCurrentPosition() : 0;
        if (activity.pendingCount == 0 || activity.pendingIndex == 0) {
            activity.seekTimer.cancel();
        } else {
            activity.startProgressTimer();
        }
        // When checked, the label shows the current position; when unchecked, it goes back to the
        // default string.
        activity.repeatBButton.setTextOn(isChecked ? activity.formatTime(activity.videoView.getCurrentPosition()) : activity.getString(R.string.video_playback_B_repeat));
    }
}
