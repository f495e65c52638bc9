package cn.bralaro.core.ap;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.ap.utils.WifiApManager;
import cn.bralaro.core.ap.utils.WifiCipherType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotspot side (create, close) and the client side (scan, join) of connecting two phones.
 * Results arrive as CreateApEvent, ScanApEvent and JoinApEvent.
 */
public class ApManager {
    private static ApManager instance;
    private final Context context;
    private final WifiManager wifiManager;
    private final WifiApManager wifiApManager;
    private volatile boolean apMode;
    private volatile Thread scanner;
    private volatile Thread creator;
    private int requestCode = 1;

    private ApManager(Context context) {
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        this.wifiApManager = new WifiApManager(this.context, wifiManager);
    }

    public static synchronized ApManager getInstance() {
        if (instance == null) {
            instance = new ApManager(AppContext.getContext());
        }
        return instance;
    }

    /**
     * Switches the hotspot on; where the system keeps the switch to itself, CreateApEvent type 3
     * asks the user to do it.
     */
    public void create(String ssid, String pwd, long timeoutMs, int requestCode) {
        start(ssid, pwd, timeoutMs, requestCode, false);
    }

    /**
     * As create, but where the system keeps the switch, its hotspot settings are opened and the
     * hotspot is awaited until the time is up.
     */
    public void retryCreate(String ssid, String pwd, long timeoutMs, int requestCode) {
        start(ssid, pwd, timeoutMs, requestCode, true);
    }

    private void start(String ssid, String pwd, long timeoutMs, int requestCode, boolean byUser) {
        this.requestCode = requestCode;
        apMode = true;
        stopScan();
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        if (TextUtils.isEmpty(pwd)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = pwd;
        }
        if (wifiApManager.setWifiApEnabled(config, true)) {
            awaitAp(timeoutMs, requestCode, false);
        } else if (!byUser) {
            EventBus.getDefault().post(new CreateApEvent(3, ssid, null, requestCode));
        } else {
            wifiApManager.setWifiApConfiguration(config);
            Intent intent = new Intent().setClassName("com.android.settings", "com.android.settings.TetherSettings");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // the user finds the switch alone
            }
            awaitAp(timeoutMs, requestCode, true);
        }
    }

    private void awaitAp(final long timeoutMs, final int requestCode, final boolean comeBack) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread self = Thread.currentThread();
                long deadline = System.currentTimeMillis() + timeoutMs;
                while (creator == self && System.currentTimeMillis() < deadline) {
                    if (isApEnabled()) {
                        if (comeBack) {
                            EventBus.getDefault().post(new CreateApEvent(4, null, null, requestCode));
                        }
                        WifiConfiguration config = wifiApManager.getWifiApConfiguration();
                        EventBus.getDefault().post(new CreateApEvent(0, config == null ? null : config.SSID, NetworkUtils.getWifiIp(context), requestCode));
                        return;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (creator == self) {
                    apMode = false;
                    EventBus.getDefault().post(new CreateApEvent(1, null, null, requestCode));
                }
            }
        });
        creator = thread;
        thread.start();
    }

    public void closeAp() {
        creator = null;
        wifiApManager.setWifiApEnabled(null, false);
        apMode = false;
        EventBus.getDefault().post(new CreateApEvent(2, null, null, requestCode));
    }

    public void join(String ssid, String bssid, String pwd, WifiCipherType type, long timeoutMs) {
        apMode = false;
        ApConnector.getInstance().join(ssid, bssid, pwd, type, timeoutMs);
    }

    /**
     * Posts the hotspots of this app in sight about once a second, then the end of the scan.
     */
    public void scan(ScanApRequest request, final long timeoutMs) {
        wifiManager.startScan();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread self = Thread.currentThread();
                long deadline = System.currentTimeMillis() + timeoutMs;
                while (scanner == self) {
                    if (System.currentTimeMillis() >= deadline) {
                        scanner = null;
                        EventBus.getDefault().post(new ScanApEvent(null, true));
                        return;
                    }
                    List<ScanResult> found = new ArrayList<>();
                    for (ScanResult result : wifiManager.getScanResults()) {
                        if (ApNameUtils.isValid(result.SSID)) {
                            found.add(result);
                        }
                    }
                    EventBus.getDefault().post(new ScanApEvent(found, false));
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        });
        scanner = thread;
        thread.start();
    }

    public void stopScan() {
        scanner = null;
    }

    /**
     * True while this phone hosts (or is making) the hotspot.
     */
    public boolean isApMode() {
        return apMode;
    }

    public boolean isApEnabled() {
        return wifiApManager.isWifiApEnabled();
    }
}
