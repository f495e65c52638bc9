package cn.mellelio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Pauses the video when the audio becomes noisy (the headset is unplugged), and shows the
 * controls.
 */
class VideoPlayReceiver extends BroadcastReceiver {
    final VideoPlayerActivity activity;

    VideoPlayReceiver(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && activity.isVideoPlaying()) {
            activity.pausePlayback();
            if (activity.controller != null) {
                activity.controller.show();
            }
        }
    }
}
