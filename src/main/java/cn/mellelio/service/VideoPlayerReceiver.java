/*
 * Receives media-button broadcasts and the video.* actions for video playing in the background,
 * and turns each into an EventBus post. Play requests post a VideoBackgroundEvent with flags
 * (true, true, false, false) and pause requests one with (true, false, true, false). video.close
 * cancels the service's notification and then posts a VideoBackgroundFinishEvent. The service
 * given at construction is used only for that cancel.
 */
package cn.mellelio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.bralaro.core.log.Logger;
import cn.mellelio.event.VideoBackgroundEvent;
import cn.mellelio.event.VideoBackgroundFinishEvent;

import de.greenrobot.event.EventBus;

/**
 * Turns notification buttons, headset keys and audio-becoming-noisy into VideoBackgroundEvents,
 * which the service handles on the main thread.
 */
class VideoPlayerReceiver extends BroadcastReceiver {
    final MediaPlayerService service;

    VideoPlayerReceiver(MediaPlayerService service) {
        this.service = service;
    }

    @Override //android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Logs every action received, under the tag "test".
        Logger.debug("test", "intent.getAction()=" + intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            // Media-button intents without extras or without a key event are dropped.
            if (intent.getExtras() == null) {
                return;
            }
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return;
            }
            // Only key-down acts, so one press and release toggles once, not twice.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Toggles by reading the static player directly; with none left there is
                    // nothing to toggle.
                    if (MediaPlayerService.player == null) {
                        return;
                    }
                    // A player that is not playing gets the play event; a playing one gets the
                    // pause event.
                    if (MediaPlayerService.player.isPlaying() == false) {
                        EventBus.getDefault().post(new VideoBackgroundEvent(true, true, false, false));
                        return;
                    } else {
                        EventBus.getDefault().post(new VideoBackgroundEvent(true, false, true, false));
                        return;
                    }
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    EventBus.getDefault().post(new VideoBackgroundEvent(true, true, false, false));
                    return;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    EventBus.getDefault().post(new VideoBackgroundEvent(true, false, true, false));
                    return;
                // Any other key, next and previous included, does nothing.
                default:
                    return;
            }
        } else if (intent.getAction().equals("video.play")) {
            EventBus.getDefault().post(new VideoBackgroundEvent(true, true, false, false));
        } else if (!intent.getAction().equals("video.pause")
                && !intent.getAction().equals("android.media.AUDIO_BECOMING_NOISY")) {
            if (intent.getAction().equals("video.close")) {
                // The notification is cancelled before the finish event is posted.
                this.service.cancelNotification();
                EventBus.getDefault().post(new VideoBackgroundFinishEvent());
            }
        } else {
            EventBus.getDefault().post(new VideoBackgroundEvent(true, false, true, false));
        }
    }
}
