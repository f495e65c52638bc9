package cn.bralaro.core.phone.server;

import cn.bralaro.core.phone.event.FriendsInfoEvent;
import cn.bralaro.core.phone.protocol.ConnectInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The peers that completed the handshake with this phone's server. Status 0 is idle (no peer),
 * 1 is a group with peers.
 */
public class ServerManager {
    private static ServerManager instance;
    private final List<ConnectInfo> clients = new ArrayList<>();

    public static synchronized ServerManager getInstance() {
        if (instance == null) {
            instance = new ServerManager();
        }
        return instance;
    }

    /**
     * A peer that connects again replaces its earlier entry, matched by imei.
     */
    public void addClient(ConnectInfo info) {
        synchronized (clients) {
            clients.remove(find(info.getImei()));
            clients.add(info);
        }
        EventBus.getDefault().post(new FriendsInfoEvent("join"));
    }

    public int getClientCount() {
        synchronized (clients) {
            return clients.size();
        }
    }

    public List<ConnectInfo> getClients() {
        synchronized (clients) {
            return new ArrayList<>(clients);
        }
    }

    /**
     * Posts only when there was a peer, since the friends list clears again on that event.
     */
    public void clearClients() {
        synchronized (clients) {
            if (clients.isEmpty()) {
                return;
            }
            clients.clear();
        }
        EventBus.getDefault().post(new FriendsInfoEvent("clear"));
    }

    /**
     * The host sent this phone away: the friends go, and the list leaves the host's hotspot.
     */
    public void kick() {
        synchronized (clients) {
            clients.clear();
        }
        EventBus.getDefault().post(new FriendsInfoEvent("kick"));
    }

    public void removeClient(String imei) {
        synchronized (clients) {
            clients.remove(find(imei));
        }
        EventBus.getDefault().post(new FriendsInfoEvent("quit"));
    }

    /**
     * The peer with this imei; null when there is none.
     */
    public ConnectInfo getClient(String imei) {
        synchronized (clients) {
            return find(imei);
        }
    }

    private ConnectInfo find(String imei) {
        for (ConnectInfo client : clients) {
            if (client.getImei() != null && client.getImei().equals(imei)) {
                return client;
            }
        }
        return null;
    }

    public int getStatus() {
        return getClientCount() == 0 ? 0 : 1;
    }
}
