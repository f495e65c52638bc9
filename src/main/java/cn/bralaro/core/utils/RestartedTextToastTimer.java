package cn.bralaro.core.utils;

/**
 * Hides the shared toast when its time is up (same as TextToastTimer).
 */
public class RestartedTextToastTimer extends TextToastTimer {

    public RestartedTextToastTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
