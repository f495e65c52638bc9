/*
 * Counts down and, when time runs out, cancels whatever toast ToastUtils.toast holds, doing
 * nothing on each tick.
 */
package cn.bralaro.core.utils;

import android.os.CountDownTimer;

/**
 * Hides the shared toast when its time is up.
 */
public class TextToastTimer extends CountDownTimer {

    public TextToastTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // No toast may have been set when the countdown ends.
        if (ToastUtils.toast != null) {
            ToastUtils.toast.cancel();
        }
    }
}
