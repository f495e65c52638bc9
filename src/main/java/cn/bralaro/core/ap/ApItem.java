package cn.bralaro.core.ap;

/**
 * One hotspot of this app found by a scan. Its name parts come from ApNameUtils.splitName; the
 * security is "wpa-psk" for a secured one and null for an open one.
 */
public class ApItem {
    private String ssid;
    private String bssid;
    private String namePrefix;
    private String label;
    private String security;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    /**
     * The hotspot's MAC, which the join needs.
     */
    public String getAddress() {
        return bssid;
    }

    public void setNamePrefix(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The label shown under the avatar.
     */
    public String getName() {
        return label;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getCapabilities() {
        return security;
    }

    public boolean isConnectable() {
        return true;
    }
}
