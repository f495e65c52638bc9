package cn.bralaro.core.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Thin wrappers that forward their arguments unchanged to MobclickAgent.
 */
public class AnalyticsUtils {

    public static void disableReporting() {
        MobclickAgent.a(false);
    }

    /**
     * Reports the start of a page.
     */
    public static void startPage(Context context, String name) {
        // startPage and endPage mirror each other. Both make the name call first and the context
        // call second.
        MobclickAgent.a(name);
        MobclickAgent.b(context);
    }

    public static void recordEventWithParams(Context context, String eventId, Map<String, String> params) {
        MobclickAgent.a(context, eventId, params);
    }

    public static void setReportingEnabled(boolean enabled) {
        MobclickAgent.b(enabled);
    }

    /**
     * Reports the end of a page.
     */
    public static void endPage(Context context, String name) {
        MobclickAgent.b(name);
        MobclickAgent.a(context);
    }

    public static void recordEvent(Context context, String eventId) {
        MobclickAgent.b(context, eventId);
    }


}
