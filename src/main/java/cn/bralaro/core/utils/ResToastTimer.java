package cn.bralaro.core.utils;

/**
 * Hides the shared toast when its time is up (same as TextToastTimer).
 */
public class ResToastTimer extends TextToastTimer {

    public ResToastTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
