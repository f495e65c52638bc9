/*
 * A plain holder with a getter and setter per field; nothing checks or converts the values.
 * toString serialises the instance with Gson, which uses the field names as JSON keys, so the
 * snake_case names such as device_type and init_chn are the keys on the wire and renaming a field
 * changes what peers receive. With Gson's default settings, fields left null are left out of the
 * JSON.
 */
package cn.bralaro.core.phone.protocol;

import com.google.gson.Gson;

/**
 * The handshake's wire form of a device's info; toString is its JSON.
 */
public class ConnectRequestData {
    private String nickname;
    private String imei;
    private String device_type;
    private String ip;
    private String packagename;
    /**
     * Held as a String, so the version goes out as a JSON string, not a number.
     */
    private String version_code;
    private String init_chn;
    private String curt_chn;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getInit_chn() {
        return init_chn;
    }

    public void setInit_chn(String init_chn) {
        this.init_chn = init_chn;
    }

    public String getCurt_chn() {
        return curt_chn;
    }

    public void setCurt_chn(String curt_chn) {
        this.curt_chn = curt_chn;
    }

    @Override
    public String toString() {
        // A new Gson is built on every call.
        return new Gson().toJson(this);
    }
}
