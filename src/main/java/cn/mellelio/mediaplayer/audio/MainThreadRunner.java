/*
 * Queues runnables on the application's main-thread handler: a zero delay uses plain post, and any
 * other delay uses postDelayed in milliseconds.
 */
package cn.mellelio.mediaplayer.audio;

import cn.mellelio.XPlayerApplication;

public class MainThreadRunner {
    public static void runOnMain(Runnable runnable) {
        runOnMainDelayed(runnable, 0);
    }

    public static void runOnMainDelayed(Runnable runnable, long delayMs) {
        if (delayMs == 0) {
            XPlayerApplication.mainHandler.post(runnable);
        } else {
            XPlayerApplication.mainHandler.postDelayed(runnable, delayMs);
        }
    }
}
