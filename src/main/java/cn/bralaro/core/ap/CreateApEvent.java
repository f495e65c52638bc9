package cn.bralaro.core.ap;

/**
 * The outcome of a hotspot request: type 0 created (with its name and address), 1 failed or timed
 * out, 2 closed, 3 the user has to switch the hotspot on in the system settings, 4 it is on, so
 * come back to the main screen.
 */
public class CreateApEvent {
    private final int type;
    private final String ssid;
    private final String apIp;
    private final int requestCode;

    public CreateApEvent(int type, String ssid, String apIp, int requestCode) {
        this.type = type;
        this.ssid = ssid;
        this.apIp = apIp;
        this.requestCode = requestCode;
    }

    public int getType() {
        return type;
    }

    public String getSsid() {
        return ssid;
    }

    public String getApIp() {
        return apIp;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
