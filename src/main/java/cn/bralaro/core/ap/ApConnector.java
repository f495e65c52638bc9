package cn.bralaro.core.ap;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.ap.utils.WifiCipherType;
import cn.bralaro.core.log.Logger;

import de.greenrobot.event.EventBus;

/**
 * Joins a friend's hotspot as a Wi-Fi client and watches the link: JoinApEvent type 1 tells
 * whether the join came through in time, type 2 that the link is gone.
 */
public class ApConnector {
    private static final String TAG = "ApConnector";
    private static ApConnector instance;
    private final Context context;
    private final WifiManager wifiManager;
    private int netId = -1;
    private volatile Thread watcher;

    private ApConnector(Context context) {
        this.context = context;
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized ApConnector getInstance() {
        if (instance == null) {
            instance = new ApConnector(AppContext.getContext());
        }
        return instance;
    }

    void join(final String ssid, String bssid, String pwd, WifiCipherType type, final long timeoutMs) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.BSSID = bssid;
        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == WifiCipherType.WIFICIPHER_WEP) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepKeys[0] = "\"" + pwd + "\"";
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = "\"" + pwd + "\"";
        }
        wifiManager.setWifiEnabled(true);
        netId = wifiManager.addNetwork(config);
        final boolean started = netId != -1 && wifiManager.enableNetwork(netId, true);
        Logger.d(TAG, "join " + ssid + " started=" + started);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                watch(ssid, started ? timeoutMs : 0);
            }
        });
        watcher = thread;
        thread.start();
    }

    private void watch(String ssid, long timeoutMs) {
        Thread self = Thread.currentThread();
        long deadline = System.currentTimeMillis() + timeoutMs;
        boolean joined = false;
        while (watcher == self) {
            boolean linked = ssid.equals(NetworkUtils.getCurrentApName(context)) && NetworkUtils.getIpAddress(context) != null;
            if (!joined && linked) {
                joined = true;
                EventBus.getDefault().post(new JoinApEvent(true, false, 1));
            } else if (joined && !linked) {
                watcher = null;
                EventBus.getDefault().post(new JoinApEvent(false, false, 2));
                return;
            } else if (!joined && System.currentTimeMillis() > deadline) {
                watcher = null;
                EventBus.getDefault().post(new JoinApEvent(false, false, 1));
                return;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Leaves the hotspot and forgets it; JoinApEvent type 2 follows when a link was being watched.
     */
    public void disconnect() {
        Thread was = watcher;
        watcher = null;
        if (netId != -1) {
            wifiManager.disableNetwork(netId);
            wifiManager.removeNetwork(netId);
            netId = -1;
        }
        wifiManager.disconnect();
        if (was != null) {
            EventBus.getDefault().post(new JoinApEvent(false, false, 2));
        }
    }
}
