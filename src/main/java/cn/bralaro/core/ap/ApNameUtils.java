package cn.bralaro.core.ap;

import android.text.TextUtils;
import android.util.Base64;

import cn.bralaro.core.ap.utils.WifiCipherType;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.Base64Utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Hotspot names of this app: the prefix "ADY", a dash, and the owner's nickname in URL-safe
 * Base64, so that any nickname fits an SSID of at most 32 bytes.
 */
public class ApNameUtils {
    private static final String APP_PREFIX = "ADY";
    private static final String SEPARATOR = "-";
    private static final int MAX_SSID_LENGTH = 32;

    public static String buildApName(String prefix) {
        // 3 bytes become 4 characters, so the nickname is cut to the bytes that still fit.
        int maxBytes = (MAX_SSID_LENGTH - prefix.length() - SEPARATOR.length()) / 4 * 3;
        byte[] nickname = AppPreferences.getNickname().getBytes(StandardCharsets.UTF_8);
        String label = Base64Utils.encodeBase64(new String(Arrays.copyOf(nickname, Math.min(maxBytes, nickname.length)), StandardCharsets.UTF_8));
        return prefix + SEPARATOR + label.replace("=", "").trim();
    }

    /**
     * [0] the prefix, [1] the nickname; a name without a dash is both.
     */
    public static String[] splitName(String ssid) {
        int index = ssid.indexOf(SEPARATOR);
        if (index < 0) {
            return new String[]{ssid, ssid};
        }
        String label = ssid.substring(index + 1);
        try {
            label = new String(Base64.decode(label, Base64.URL_SAFE), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // not ours: the raw text is shown
        }
        return new String[]{ssid.substring(0, index), label};
    }

    public static WifiCipherType getEncryption(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return WifiCipherType.WIFICIPHER_NOPASS;
        }
        String upper = capabilities.toUpperCase();
        if (upper.contains("PSK") || upper.contains("WPA")) {
            return WifiCipherType.WIFICIPHER_WPA;
        }
        if (upper.contains("WEP")) {
            return WifiCipherType.WIFICIPHER_WEP;
        }
        return WifiCipherType.WIFICIPHER_NOPASS;
    }

    /**
     * A hotspot created by this app that has an address.
     */
    public static boolean isApMatch(String ssid, String apIp) {
        return isValid(ssid) && !TextUtils.isEmpty(apIp);
    }

    public static boolean isValid(String apName) {
        return apName != null && apName.startsWith(APP_PREFIX + SEPARATOR);
    }
}
