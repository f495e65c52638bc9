package cn.bralaro.core.ap.utils;

/**
 * How a Wi-Fi network is secured.
 */
public enum WifiCipherType {
    WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
}
