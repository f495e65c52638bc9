package cn.bralaro.core.utils;

/**
 * Hides the shared toast when its time is up (same as TextToastTimer).
 */
public class RestartedResToastTimer extends TextToastTimer {

    public RestartedResToastTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
