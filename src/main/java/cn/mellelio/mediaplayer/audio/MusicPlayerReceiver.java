/*
 * Maps each broadcast to one call on the MusicController singleton. The notification's xplayer
 * actions are matched by their action string. ACTION_AUDIO_BECOMING_NOISY pauses, and
 * ACTION_MEDIA_BUTTON goes to onMediaKey by key code. The three mode actions set the play mode and
 * post RepeatModeChangeEvent. Play and pause act on the controller's current item.
 */
package cn.mellelio.mediaplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import de.greenrobot.event.EventBus;

/**
 * The music notification's buttons (xplayer.* actions), headset and media keys, and the audio
 * becoming noisy (headset unplugged).
 */
public class MusicPlayerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The singleton is looked up on every broadcast rather than kept.
        MusicController controller = MusicController.getInstance();
        String action = intent.getAction();
        if ("xplayer.previous".equals(action)) {
            controller.playPrevious();
        } else if ("xplayer.next".equals(action)) {
            controller.stopPlayback();
        } else if ("xplayer.pause".equals(action) || AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            controller.pause(controller.getCurrentItem());
        } else if ("xplayer.play".equals(action)) {
            controller.play(controller.getCurrentItem());
        } else if ("xplayer.close".equals(action)) {
            controller.close(context, true, true);
        } else if ("xplayer.queue".equals(action)) {
            setPlayMode(controller, 2);
        } else if ("xplayer.repeat".equals(action)) {
            setPlayMode(controller, 1);
        } else if ("xplayer.random".equals(action)) {
            setPlayMode(controller, 0);
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only key-down acts, so a press and its release are not handled twice; an intent
            // without a key event is ignored.
            if (key != null && key.getAction() == KeyEvent.ACTION_DOWN) {
                onMediaKey(context, controller, key.getKeyCode());
            }
        }
    }

    private static void onMediaKey(Context context, MusicController controller, int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Hook and play-pause toggle by the controller's paused flag.
                if (controller.isPaused()) {
                    controller.play(controller.getCurrentItem());
                } else {
                    controller.pause(controller.getCurrentItem());
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                controller.play(controller.getCurrentItem());
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                controller.pause(controller.getCurrentItem());
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                controller.stopPlayback();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                controller.playPrevious();
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                // Stop makes the same call as the notification's close action.
                controller.close(context, true, true);
                break;
        }
    }

    /**
     * The mode button shows the current mode; pressing it moves on to the next one.
     */
    private static void setPlayMode(MusicController controller, int mode) {
        controller.setPlayMode(mode);
        // Posted after the mode is set, so listeners read the new mode.
        EventBus.getDefault().post(new RepeatModeChangeEvent());
    }
}
