package cn.mellelio.launcher;

import android.app.Activity;

import cn.bralaro.core.AppContext;
import cn.mellelio.statistics.StatisticsReporter;

/**
 * Records how the app was entered. The splash itself opens the main screen.
 */
public class AppLauncher {

    /**
     * The first start after an install or upgrade.
     */
    public static void launchHome(Activity activity) {
        StatisticsReporter.trackPage(activity, "launchHome");
    }

    /**
     * Any other start.
     */
    public static void launchWelcome() {
        StatisticsReporter.trackPage(AppContext.getContext(), "launchWelcome");
    }
}
