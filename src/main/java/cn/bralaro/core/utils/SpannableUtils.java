/*
 * Builds styled copies of a string in which the first occurrence of each keyword is colored, and
 * optionally also bolded, with exclusive spans.
 */
package cn.bralaro.core.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpannableUtils {

    public static CharSequence highlightKeywords(int highlightColor, String source, String... keywords) {
        SpannableStringBuilder sb = new SpannableStringBuilder(source);
        for (int ii = 0; ii < keywords.length; ii++) {
            // Only the first match of each keyword is styled and the search is case-sensitive;
            // e.g. "a-b-a" with keyword "a" colors 0..1 only, and a keyword not found is skipped.
            int index = source.indexOf(keywords[ii]);
            int length = keywords[ii].length();
            if (0 <= index) {
                int end = index + length;
                colorRange(sb, highlightColor, index, end);
            }
        }
        return sb;
    }

    public static void boldRange(SpannableStringBuilder sb, int start, int end) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the range unstyled.
        sb.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void colorRange(SpannableStringBuilder sb, int color, int start, int end) {
        sb.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static CharSequence highlightBoldKeywords(int highlightColor, String source, String... keywords) {
        SpannableStringBuilder sb = new SpannableStringBuilder(source);
        for (int ii = 0; ii < keywords.length; ii++) {
            // Same search as highlightKeywords; overlapping keywords add their spans on top of
            // each other.
            int index = source.indexOf(keywords[ii]);
            int length = keywords[ii].length();
            if (0 <= index) {
                int end = index + length;
                colorRange(sb, highlightColor, index, end);
                boldRange(sb, index, end);
            }
        }
        return sb;
    }
}
