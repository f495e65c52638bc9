/*
 * Captures the default locale once, as a language-country tag, and answers language checks by a
 * lowercase prefix match against it.
 */
package cn.bralaro.core.phone.locale;

import java.util.Locale;

/**
 * 区域工具
 */
public class LocaleUtil {
    /**
     * 用于记录语言
     */
    public static String localeTag =buildLocaleTag();

    /**
     * build locale tag
     *
     * @return locale tag, ex: zh-CN
     */
    public static String buildLocaleTag() {
        Locale locale = Locale.getDefault();
        // For language "zh" and country "CN" this gives "zh-CN". When the country is empty it
        // gives "zh-", which still matches the language-only checks.
        return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
    }

    /**
     * 是否简体中文
     * @return true 简体中文
     */
    public static boolean isChineseSimplified() {
        // Only the zh-CN region passes. zh-TW or zh-HK fail here, while the other checks accept
        // any region.
        return localeTag != null && localeTag.toLowerCase().startsWith("zh-cn");
    }

    public static boolean isItalian() {
        // The trailing hyphen limits the match to the language field, so a longer language code
        // that merely starts with "it" does not match.
        return localeTag != null && localeTag.toLowerCase().startsWith("it-");
    }

    public static boolean isPersian() {
        return localeTag != null && localeTag.toLowerCase().startsWith("fa-");
    }
    public static boolean isFrench() {
        return localeTag != null && localeTag.toLowerCase().startsWith("fr-");
    }
    public static boolean isArabic() {
        return localeTag != null && localeTag.toLowerCase().startsWith("ar-");
    }

    /*
    西班牙语
     */
    public static boolean isSpanish() {
        // 检查语言代码 "es" (Spanish)
        return localeTag != null && localeTag.toLowerCase().startsWith("es-");
    }
}
