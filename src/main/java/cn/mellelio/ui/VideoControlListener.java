/*
 * Playback control for the video screen that forwards controller actions to the activity's video
 * view. Most actions first hide any open panel. start and pause take and release audio focus, and
 * pause also records the position and reports a pause statistic. Other actions toggle the display
 * mode, enter the lock mode with an auto-hide timer, open the audio-track panel, or open the
 * decoder panel and reflect the current decoder in its two radios.
 */
package cn.mellelio.ui;

import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.view.View;

import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.mediaplayer.DisplayModeHelper;
import cn.mellelio.mediaplayer.video.PlayerControl;
import cn.mellelio.statistics.StatisticsReporter;

import in.xplayer.lite.R;

class VideoControlListener implements PlayerControl {
    final VideoPlayerActivity activity;

    VideoControlListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        activity.hideVisiblePanel();
        activity.videoView.start();

        // request audio focus whenever video gets started
        activity.audioManager.requestAudioFocus(activity, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void seekTo(int pos) {
        activity.hideVisiblePanel();
        activity.videoView.seekTo(pos);
    }

    @Override
    public void pause() {
        activity.hideVisiblePanel();
        // The position is read before pausing and kept on the activity as lastPosition.
        activity.lastPosition = getCurrentPosition();
        activity.videoView.pause();

        // pausing video relinquishes the audio focus
        activity.audioManager.abandonAudioFocus(activity);
        StatisticsReporter.trackPage(activity, "VideoPause");
    }

    @Override
    public int getDuration() {
        return activity.videoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return activity.videoView.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return activity.videoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Buffer progress is not reported and is always 0.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public void toggleAspectRatio() {
        activity.hideVisiblePanel();
        activity.videoView.toggleDisplayMode();
        // The toast names the display mode in effect after the toggle.
        ToastUtils.showTimedText(DisplayModeHelper.getModeText(activity, activity.videoView.getDisplayMode()));
    }

    @Override
    public void toggleLock() {
        // Lock mode hides the controller, toolbar and rotate button, shows the lock container and
        // disables the video view.
        activity.clockMode = true;
        activity.hideVisiblePanel();
        activity.clockContainer.setVisibility(View.VISIBLE);
        if (activity.controller != null && activity.controller.isShowing()) {
            activity.controller.hide();
        }
        activity.toolbar.setVisibility(View.GONE);
        activity.screenRotateButton.setVisibility(View.GONE);
        // Removing pending messages first keeps only one hide message queued, so each lock
        // restarts the full autoHideDelay countdown.
        activity.clockHideHandler.removeMessages(0);
        activity.clockHideHandler.sendEmptyMessageDelayed(0, activity.autoHideDelay);
        activity.videoView.setEnabled(false);
    }

    @Override
    public void switchAudioTrack() {
        activity.hideVisiblePanel();
        activity.trackLayout.setVisibility(View.VISIBLE);
        // The panel is made visible before setupTrackList fills it.
        activity.setupTrackList();
    }

    @Override
    public void switchDecoder() {
        activity.hideVisiblePanel();
        activity.decoderLayout.setVisibility(View.VISIBLE);
        // Playback is suspended while the decoder choice is shown.
        activity.suspendPlayback();
        int info = activity.videoView.getDecoderType();
        // Type 2 checks hwRadio and type 1 checks swRadio; the checked radio is tinted
        // colorPrimary and the other white. Any other value leaves both radios as they were.
        switch (info) {
            case 2:
                activity.swRadio.setChecked(false);
                activity.swRadio.setSupportButtonTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.white)));
                activity.hwRadio.setSupportButtonTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.colorPrimary)));
                activity.hwRadio.setChecked(true);
                break;
            case 1:
                activity.swRadio.setSupportButtonTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.colorPrimary)));
                activity.swRadio.setChecked(true);
                activity.hwRadio.setChecked(false);
                activity.hwRadio.setSupportButtonTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.white)));
                break;
        }
    }
}
