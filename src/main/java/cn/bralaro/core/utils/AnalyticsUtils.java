/*
 * Wraps MobclickAgent calls for page start and end tracking, custom events with or without
 * parameters, and crash catching.
 */
package cn.bralaro.core.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyticsUtils {

    /**
     * Turns off the agent's catching of uncaught exceptions.
     */
    public static void disableReporting() {
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    /**
     * Reports the start of a page.
     */
    public static void startPage(Context context, String name) {
        // The page name opens the page here; endPage passes the same name to onPageEnd to close
        // it.
        MobclickAgent.onPageStart(name);
        MobclickAgent.onResume(context);
    }

    public static void recordEventWithParams(Context context, String eventId, Map<String, String> params) {
        // The params map is sent as string key-value attributes of the event.
        MobclickAgent.onEvent(context, eventId, params);
    }

    public static void setReportingEnabled(boolean enabled) {
        // Switches the agent's automatic activity duration tracking on or off.
        MobclickAgent.openActivityDurationTrack(enabled);
    }

    /**
     * Reports the end of a page.
     */
    public static void endPage(Context context, String name) {
        MobclickAgent.onPageEnd(name);
        MobclickAgent.onPause(context);
    }

    public static void recordEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }


}
