package cn.bralaro.core.phone.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.wifi.WifiManager;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ap.ApConnector;
import cn.bralaro.core.ap.ApManager;
import cn.bralaro.core.ap.JoinApEvent;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.phone.protocol.ConnectInfo;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.provider.ProfileUris;
import cn.bralaro.core.url.UrlBuilder;
import cn.bralaro.core.utils.HttpUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * A connection between two phones after the Wi-Fi link: the client's handshake with the host
 * within a time limit, and quitting it as host or as client.
 */
public class JoinTimeoutHelper {
    private static final String TAG = "JoinTimeoutHelper";
    private static volatile Thread pending;

    /**
     * Hands this phone's ConnectInfo to the host (the gateway of the joined hotspot) until the host
     * answers with its own, which joins the friends; when the time is up first, the join fails.
     */
    public static void start(final long timeoutMs) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread self = Thread.currentThread();
                Context context = AppContext.getContext();
                long deadline = System.currentTimeMillis() + timeoutMs;
                while (pending == self && System.currentTimeMillis() < deadline) {
                    String host = NetworkUtils.getGatewayIp(context);
                    try {
                        if (host != null) {
                            String answer = HttpUtils.post(UrlBuilder.build(host, "connect"), ConnectInfo.toJsonString(context), true);
                            pending = null;
                            ServerManager.getInstance().addClient(ConnectInfo.fromJson(answer));
                            keepAvatar(context, host);
                            return;
                        }
                    } catch (IOException | RuntimeException e) {
                        Logger.d(TAG, "host not ready: " + e);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (pending == self) {
                    pending = null;
                    EventBus.getDefault().post(new JoinApEvent(false, false, 1));
                }
            }
        });
        pending = thread;
        thread.start();
    }

    /**
     * Keeps the host's picture under its hotspot's MAC, so the next scan shows it on that hotspot.
     */
    private static void keepAvatar(Context context, String host) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String bssid = wm.getConnectionInfo().getBSSID();
        try (InputStream in = new URL(UrlBuilder.build(host, "avatar")).openStream()) {
            ContentValues values = new ContentValues();
            values.put("_key_m", bssid);
            values.put("_value", IOUtils.toByteArray(in));
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(ProfileUris.userUri, "_key_m=?", new String[]{bssid});
            resolver.insert(ProfileUris.userUri, values);
        } catch (IOException e) {
            Logger.d(TAG, "no picture from the host: " + e);
        }
    }

    /**
     * A transfer started, so the connection stands and no handshake is awaited any more.
     */
    public static void onTaskAdded() {
        pending = null;
    }

    /**
     * Sends every client away, forgets them and closes the hotspot.
     */
    public static void quitAsHost() {
        pending = null;
        tell(ServerManager.getInstance().getClients(), "kick");
        ServerManager.getInstance().clearClients();
        ApManager.getInstance().closeAp();
    }

    /**
     * Tells the host that this phone leaves, forgets it and leaves its hotspot.
     */
    public static void quitAsClient() {
        pending = null;
        tell(ServerManager.getInstance().getClients(), "quit?imei=" + AppPreferences.getDeviceId());
        ServerManager.getInstance().clearClients();
        ApConnector.getInstance().disconnect();
    }

    private static void tell(final List<ConnectInfo> peers, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (ConnectInfo peer : peers) {
                    try {
                        HttpUtils.post(UrlBuilder.build(peer.getAddress(), path), "", false);
                    } catch (IOException e) {
                        Logger.d(TAG, "peer gone: " + e);
                    }
                }
            }
        }).start();
    }
}
