/*
 * Handles the message that hides the video toolbar. It starts a 300 fade from full alpha to zero,
 * and FadeOutListener sets the toolbar GONE when the fade ends. The rotate button is hidden at
 * once, without a fade.
 */
package cn.mellelio.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;

import cn.bralaro.core.prefs.AppPreferences;
import cn.mellelio.util.ScreenUtils;

class FadeOutHandler extends Handler {
    final VideoPlayerActivity activity;

    FadeOutHandler(VideoPlayerActivity videoPlayerActivity) {
        activity = videoPlayerActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A toolbar that is already hidden is left alone, so repeated messages do not restart the
        // fade.
        if (activity.toolbar.getVisibility() != View.VISIBLE)
            return;
        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new FadeOutListener(this));
        activity.toolbar.setAnimation(fadeOut);

        activity.screenRotateButton.setVisibility(View.GONE);
        // The system UI mode changes only when this preference reads 0.
        if (AppPreferences.getVideoSoftEnable()==0){
            ScreenUtils.setSystemUiMode(activity,0);
        }
    }
}
