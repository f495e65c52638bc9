/*
 * Applies a playback speed sent as the message's what value, as a percentage. It shows the number,
 * uses the alternate menu icon whenever the value is not 100, and sets the player speed to what /
 * 100, so 150 plays at 1.5x.
 */
package cn.mellelio.ui;

import android.os.Handler;
import android.os.Message;

import in.xplayer.lite.R;

class VideoPlayerHandler extends Handler {
    final VideoPlayerActivity activity;

    VideoPlayerHandler(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int prog = msg.what;
        activity.speedText.setText("" + prog);
        if (activity.speedMenuItem != null) {
            if (prog != 100) {
                activity.speedMenuItem.setIcon(R.drawable.video_speed_icon);
            } else {
                activity.speedMenuItem.setIcon(R.drawable.xp_ic_speed);
            }
        }
        activity.videoView.setSpeed(prog / 100f);
    }
}
