package cn.bralaro.core.utils;

import android.text.TextUtils;
import android.util.Base64;

public class Base64Utils {

    /**
     * Encodes the bytes of a string as URL-safe Base64.
     */
    public static String encodeBase64(String raw) {

        // Null and empty input both give an empty string.
        if (TextUtils.isEmpty(raw)) {
            return "";
        }

        // getBytes uses the default charset. URL_SAFE alone keeps '=' padding and adds a trailing
        // newline.
        return Base64.encodeToString(raw.getBytes(), Base64.URL_SAFE);
    }
}
