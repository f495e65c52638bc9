/*
 * Reaches WifiManager's hidden hotspot methods by reflection, all through invoke, which looks a
 * method up by name and parameter types and turns any failure into null after a debug log.
 * setWifiApEnabled tries the single old call first and uses startSoftAp or stopSoftAp only when
 * that gave null. Results are read with Boolean.TRUE.equals, so a null or non-Boolean result
 * counts as false.
 */
package cn.bralaro.core.ap.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import cn.bralaro.core.log.Logger;

import java.lang.reflect.Method;

/**
 * The phone's hotspot switch, which WifiManager hides: setWifiApEnabled on old systems,
 * startSoftAp / stopSoftAp on newer ones, where only privileged apps may call them. Every call
 * answers false or null when the system refuses it.
 */
public class WifiApManager {
    private static final String TAG = "WifiApManager";
    private final WifiManager wifiManager;

    /**
     * The context is not kept; every call goes to the WifiManager passed here.
     */
    public WifiApManager(Context context, WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        Object result = invoke("setWifiApEnabled", new Class<?>[]{WifiConfiguration.class, boolean.class}, config, enabled);
        // Only null leads to the newer pair: a setWifiApEnabled that exists and answers false is
        // returned as false without trying startSoftAp or stopSoftAp.
        if (result == null) {
            result = enabled
                    ? invoke("startSoftAp", new Class<?>[]{WifiConfiguration.class}, config)
                    : invoke("stopSoftAp", new Class<?>[0]);
        }
        return Boolean.TRUE.equals(result);
    }

    public boolean isWifiApEnabled() {
        return Boolean.TRUE.equals(invoke("isWifiApEnabled", new Class<?>[0]));
    }

    public WifiConfiguration getWifiApConfiguration() {
        return (WifiConfiguration) invoke("getWifiApConfiguration", new Class<?>[0]);
    }

    public boolean setWifiApConfiguration(WifiConfiguration config) {
        return Boolean.TRUE.equals(invoke("setWifiApConfiguration", new Class<?>[]{WifiConfiguration.class}, config));
    }

    /**
     * A missing method, blocked access or an exception thrown inside the call all end here and
     * give null.
     */
    private Object invoke(String name, Class<?>[] types, Object... args) {
        try {
            Method method = WifiManager.class.getMethod(name, types);
            return method.invoke(wifiManager, args);
        } catch (Exception e) {
            Logger.d(TAG, name + " refused: " + e);
            return null;
        }
    }
}
