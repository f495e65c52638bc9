/*
 * Converts peer connection records between the wire type ConnectRequestData and the ConnectInfo
 * model. buildRequestData gathers the local device's nickname, device id, IP, package, version and
 * channels. fromJson and listFromJson parse text with Gson through the type tokens and map each
 * record through fromData. toRequestData maps an instance back to a request record.
 */
package cn.bralaro.core.phone.protocol;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.app.AppUtils;

import com.google.gson.Gson;

public class ConnectInfo {

    private String imei;
    private String ip;
    private String deviceType;
    private String packageName;
    /**
     * Backs the nickname: setNickname and getNickname read and write this field.
     */
    private String extra;
    private String reserved;
    private String reserved2;
    private String curtChn;
    private String initChn;


    private String versionCode;

    /**
     * Private constructor, so instances come only from fromData through the parsing methods.
     */
    private ConnectInfo() {
    }

    private static ConnectInfo fromData(ConnectRequestData data) {
        ConnectInfo info = new ConnectInfo();
        info.setNickname(data.getNickname());
        info.setImei(data.getImei());
        // A record without a device type is treated as "android". The reverse mapping in
        // toRequestData copies the value unchanged.
        info.setDeviceType(data.getDevice_type() == null ? "android" : data.getDevice_type());
        info.setIp(data.getIp());
        info.setPackageName(data.getPackagename());
        info.setVersionCode(data.getVersion_code());
        info.setInitChn(data.getInit_chn());
        info.setCurtChn(data.getCurt_chn());

        return info;
    }

    /**
     * The text comes from ConnectRequestData.toString on freshly built local data, not from any
     * ConnectInfo instance.
     */
    public static String toJsonString(Context ctx) {
        ConnectRequestData data = buildRequestData(ctx);
        String ret = data.toString();

        return ret;
    }

    public static ConnectRequestData buildRequestData(Context ctx) {
        ConnectRequestData data = new ConnectRequestData();
        data.setNickname(AppPreferences.getNickname());
        data.setImei(AppPreferences.getDeviceId());
        data.setIp(NetworkUtils.getIpAddress(ctx));
        // Always "android", matching the default that fromData applies to incoming records.
        data.setDevice_type("android");
        data.setPackagename(ctx.getPackageName());
        data.setVersion_code(AppUtils.getVersionCodeText(ctx));
        // The initial channel is resolved, while the current channel is read as stored, so the two
        // may differ.
        data.setInit_chn(AppPreferences.resolveChannel());
        data.setCurt_chn(AppPreferences.getCurrentChannel());
        return data;
    }

    public static ConnectInfo fromJson(String json) {
        Gson gson = new Gson();
        // json must encode a single object. Gson returns null for null or empty input, and
        // fromData cannot map null.
        ConnectRequestData data = gson.fromJson(json, new ConnectRequestDataType().getType());
        ConnectInfo info = fromData(data);
        return info;
    }


    public static List<ConnectInfo> listFromJson(String json) {

        Gson gson = new Gson();

        List<ConnectRequestData> list  = gson.fromJson(json, new ConnectRequestListType().getType());
        List<ConnectInfo> ret = new ArrayList<>();

        // Elements are mapped in array order, and each one gets the same "android" default from
        // fromData.
        for(int i=0; i<list.size(); i++) {
            ret.add(fromData(list.get(i)));
        }

        return ret;
    }

    public String getReserved2() {
        return reserved2;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The name shown for the peer: its nickname.
     */
    public String getName() {
        return getNickname();
    }

    /**
     * Where the peer's server is reached: its address.
     */
    public String getAddress() {
        return getIp();
    }

    public String getNickname() {
        return extra;
    }

    public void setNickname(String nickname) {
        this.extra = nickname;
    }

    public String getReserved() {
        return reserved;
    }

    public void setCurtChn ( String curtChn){
        this.curtChn = curtChn;
    }

    public String getCurtChn() {
        return curtChn;
    }

    public void setInitChn(String initChn){
        this.initChn = initChn;
    }

    public String getInitChn(){
        return initChn;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    /**
     * Mirrors fromData field for field. Reserved fields are not carried, and a null device type
     * stays null.
     */
    public ConnectRequestData toRequestData() {

        ConnectRequestData data = new ConnectRequestData();
        data.setNickname(getNickname());
        data.setImei(getImei());
        data.setIp(getIp());
        data.setDevice_type(getDeviceType());
        data.setPackagename(getPackageName());
        data.setVersion_code(getVersionCode());
        data.setInit_chn(getInitChn());
        data.setCurt_chn(getCurtChn());
        return data;
    }

}
