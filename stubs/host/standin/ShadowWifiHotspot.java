package standin;

import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the phone's Wi-Fi hardware, a Robolectric shadow that the start class and the
 * tests install. Like a phone of today it refuses an app that switches the hotspot itself
 * (startSoftAp / stopSoftAp), keeps the hotspot name the app sets, and turns the hotspot on or off
 * when the user does so in the system settings (switchHotspotInSettings); a hotspot that is on
 * gives this phone the address ownIp. Hotspots of friends nearby are put in sight with
 * addNearbyHotspot; joining one with its password gives this phone ownIp and the friend's address
 * as the gateway. Addresses are this machine's (127.0.0.x).
 */
@Implements(WifiManager.class)
public class ShadowWifiHotspot extends ShadowWifiManager {
    private final Map<String, String[]> nearby = new HashMap<>();
    private final List<ScanResult> inSight = new ArrayList<>();
    private boolean apEnabled;
    private String ownIp = "127.0.0.1";

    {
        // a phone with nothing in sight lists no networks
        setScanResults(new ArrayList<>());
    }

    public static ShadowWifiHotspot of(WifiManager wifiManager) {
        return Shadow.extract(wifiManager);
    }

    public void setOwnIp(String ownIp) {
        this.ownIp = ownIp;
    }

    public void switchHotspotInSettings(boolean on) {
        apEnabled = on;
        setConnectionInfo(on ? info(null, null, -1) : ShadowWifiInfo.newInstance());
    }

    public void addNearbyHotspot(String ssid, String bssid, String password, String hostIp) {
        nearby.put(ssid, new String[]{password, hostIp});
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = bssid;
        result.capabilities = password.isEmpty() ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]";
        inSight.add(result);
        setScanResults(new ArrayList<>(inSight));
    }

    @Implementation
    protected boolean startSoftAp(WifiConfiguration config) {
        throw new SecurityException("only the system may switch the hotspot");
    }

    @Implementation
    protected boolean stopSoftAp() {
        throw new SecurityException("only the system may switch the hotspot");
    }

    @Implementation
    protected boolean isWifiApEnabled() {
        return apEnabled;
    }

    @Implementation
    @Override
    protected boolean enableNetwork(int netId, boolean attemptConnect) {
        boolean enabled = super.enableNetwork(netId, attemptConnect);
        for (WifiConfiguration config : getConfiguredNetworks()) {
            if (config.networkId != netId) {
                continue;
            }
            String ssid = config.SSID.replace("\"", "");
            String[] hotspot = nearby.get(ssid);
            String key = config.preSharedKey == null ? "" : config.preSharedKey.replace("\"", "");
            if (hotspot != null && hotspot[0].equals(key)) {
                setConnectionInfo(info(ssid, config.BSSID, netId));
                DhcpInfo dhcp = new DhcpInfo();
                dhcp.ipAddress = toInt(ownIp);
                dhcp.gateway = toInt(hotspot[1]);
                setDhcpInfo(dhcp);
            }
        }
        return enabled;
    }

    @Implementation
    protected boolean disconnect() {
        setConnectionInfo(ShadowWifiInfo.newInstance());
        setDhcpInfo(new DhcpInfo());
        return true;
    }

    private WifiInfo info(String ssid, String bssid, int netId) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadow = Shadow.extract(info);
        if (ssid != null) {
            shadow.setSSID(ssid);
            shadow.setBSSID(bssid);
        }
        shadow.setNetworkId(netId);
        try {
            shadow.setInetAddress(InetAddress.getByName(ownIp));
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
        return info;
    }

    private static int toInt(String ip) {
        String[] parts = ip.split("\\.");
        int value = 0;
        for (int i = 3; i >= 0; i--) {
            value = (value << 8) | Integer.parseInt(parts[i]);
        }
        return value;
    }
}
