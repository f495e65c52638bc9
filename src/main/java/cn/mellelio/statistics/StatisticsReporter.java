package cn.mellelio.statistics;

import android.content.Context;

import cn.bralaro.core.utils.AnalyticsUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Named analytics events of the app.
 */
public class StatisticsReporter {

    public static void trackPage(Context context, String event) {
        AnalyticsUtils.recordEvent(context, event);
    }

    /**
     * The event with a "type" attribute, e.g. "mediaPlay" with "audio" or "video".
     */
    public static void reportWithType(Context context, String event, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        AnalyticsUtils.recordEventWithParams(context, event, params);
    }

    /**
     * The event with a "duration" attribute in whole seconds.
     */
    public static void reportDuration(Context context, String event, long durationMillis) {
        Map<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(durationMillis / 1000));
        AnalyticsUtils.recordEventWithParams(context, event, params);
    }
}
