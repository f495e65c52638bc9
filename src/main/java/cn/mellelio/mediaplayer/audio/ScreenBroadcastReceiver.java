/*
 * Stops the controller's progress timer when the screen turns off and restarts it when the screen
 * turns on, only while playback isn't paused. MusicPlayerService registers it for exactly these
 * two actions.
 */
package cn.mellelio.mediaplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenBroadcastReceiver extends BroadcastReceiver {
    private String action;

    @Override
    public void onReceive(Context context, Intent intent) {
        action = intent.getAction();
        if (android.content.Intent.ACTION_SCREEN_ON.equals(action)) {
            if (!MusicController.getInstance().isPaused()) {
                MusicController.getInstance().startProgressTimer();
            }
        } else if (android.content.Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (!MusicController.getInstance().isPaused()) {
                MusicController.getInstance().cancelProgressTimer();
            }
        }
    }
}
