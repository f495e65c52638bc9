/*
 * Each method records one fixed event code through AnalyticsUtils.recordEvent, passing the
 * caller's context through unchanged. Callers pick an event by method name instead of passing the
 * code string.
 */
package cn.bralaro.core.stats;

import android.content.Context;

import cn.bralaro.core.utils.AnalyticsUtils;

public class StatEvents {
	public static void reportF110(Context context) {
		AnalyticsUtils.recordEvent(context, "F110");
	}

	public static void reportF115(Context context) {
		AnalyticsUtils.recordEvent(context, "F115");
	}

	public static void reportF501(Context context) {
		AnalyticsUtils.recordEvent(context, "F501");
	}

	public static void reportF503(Context context) {
		AnalyticsUtils.recordEvent(context, "F503");
	}

	public static void reportF505(Context context) {
		AnalyticsUtils.recordEvent(context, "F505");
	}

	public static void reportF508(Context context) {
		AnalyticsUtils.recordEvent(context, "F508");
	}

}
