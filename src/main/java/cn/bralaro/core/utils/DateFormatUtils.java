/*
 * Formats epoch milliseconds as date strings, either with the platform DateFormat or with
 * SimpleDateFormat in the US locale.
 */
package cn.bralaro.core.utils;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String formatDateTime(long dateMillis) {
        return formatWithSystemFormat(dateMillis, "yyyy/MM/dd kk:mm");
    }

    public static String formatWithLocale(long dateMillis, String pattern) {
        // A new formatter each call avoids sharing SimpleDateFormat, which is not thread-safe; the
        // US locale keeps digits and names fixed.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(dateMillis));
    }

    public static String formatWithSystemFormat(long dateMillis, String pattern) {
        return DateFormat.format(pattern, dateMillis).toString();
    }
}
