/*
 * Shows toasts with a custom layout, taking text or a string resource, from one shared Toast. Each
 * call inflates a fresh view, sets it and the duration on that Toast, then shows it. The timed
 * variants also start a CountDownTimer of timerMillis, cancelling and replacing any timer already
 * running; the first call uses one timer class and later calls use a restarted class.
 */
package cn.bralaro.core.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ToastIds;
import cn.bralaro.core.ToastLayouts;

public class ToastUtils {

    /**
     * Created on first use with the app context and reused by every show method, so a new message
     * replaces the view of the toast being shown.
     */
    static Toast toast;
    private static CountDownTimer countdownTimer;
    /**
     * Serves as both the total time and the tick interval of each timer.
     */
    private static int timerMillis = 2000;

    public static void showLongResource(int stringRes) {
        // Shown with LENGTH_LONG and, unlike the timed variants, starts no countdown timer.
        showResource(stringRes, Toast.LENGTH_LONG);
    }

    private static void showResource(int stringRes, int duration) {
        Context ctx = AppContext.getContext();
        if (toast == null) {
            toast = new Toast(ctx);
        }
        LayoutInflater li = LayoutInflater.from(ctx);
        View v = li.inflate(ToastLayouts.TOAST_LAYOUT, null);
        TextView tv = v.findViewById(ToastIds.TEXT_VIEW);
        tv.setText(stringRes);

        toast.setDuration(duration);
        toast.setView(v);
        toast.show();
    }


    public static void showTimedText(String text) {
        Context ctx = AppContext.getContext();
        if (toast == null) {
            toast = new Toast(ctx);
        }

        View v = View.inflate(ctx, ToastLayouts.TOAST_LAYOUT, null);
        TextView tv = v.findViewById(ToastIds.TEXT_VIEW);
        tv.setText(text);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();

        if (countdownTimer == null) {
            countdownTimer = new TextToastTimer(timerMillis, timerMillis);
        } else {
            // The old timer is cancelled before it is replaced, so only the latest call's
            // countdown keeps running.
            countdownTimer.cancel();
            countdownTimer = new RestartedTextToastTimer(timerMillis, timerMillis);
        }
        countdownTimer.start();
    }


    static public void showTimedResource(int stringRes) {
        Context ctx = AppContext.getContext();
        if (toast == null) {
            toast = new Toast(ctx);
        }
        View v = View.inflate(ctx, ToastLayouts.TOAST_LAYOUT, null);
        TextView tv = v.findViewById(ToastIds.TEXT_VIEW);
        tv.setText(stringRes);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();

        if (countdownTimer == null) {
            countdownTimer = new ResToastTimer(timerMillis, timerMillis);
        } else {
            // Same replacement as in showTimedText, using the resource timer classes instead.
            countdownTimer.cancel();
            countdownTimer = new RestartedResToastTimer(timerMillis, timerMillis);
        }
        countdownTimer.start();

    }
}
