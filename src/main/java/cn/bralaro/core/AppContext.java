package cn.bralaro.core;

import android.content.Context;

import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.AppContextHolder;

/**
 * Holds the application context for the whole process, and the time windows that mark media as
 * new or recent.
 */
public class AppContext {

    private static Context context;

    /**
     * When this class was loaded, i.e. the process start.
     */
    public static long startTime = System.currentTimeMillis();

    /**
     * How long after its last change a file counts as new: three days.
     */
    public static long newBadgeThreshold = 3L * 24 * 60 * 60 * 1000;

    /**
     * Files changed at or after this moment count as recent.
     */
    public static long recentTimeMillis = startTime - newBadgeThreshold;

    /**
     * Keeps the application context, and initialises the preferences and the context holder with
     * it. Calling it again is harmless.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        AppPreferences.init(context);
        AppContextHolder.getInstance().init(context);
    }

    public static Context getContext() {
        return context;
    }
}
