package cn.bralaro.core.phone.helper;

import android.content.Context;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ap.ApConnector;
import cn.bralaro.core.ap.ApManager;
import cn.bralaro.core.ap.JoinApEvent;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.phone.protocol.ConnectInfo;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.url.UrlBuilder;
import cn.bralaro.core.utils.HttpUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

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
