/*
 * Builds a new string map on each call, holding the values that identify the user and device. Most
 * values come from AppPreferences; the model comes from Build and the package name from the
 * context.
 */
package cn.mellelio.util;

import android.content.Context;
import android.os.Build;

import cn.bralaro.core.prefs.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The "public" block of a server request: who is asking, from which device.
 */
public class PublicParams {

    public static Map<String, String> build(Context context) {
        // A HashMap accepts null values, so a getter that returns null leaves a null entry rather
        // than failing.
        Map<String, String> map = new HashMap<>();
        map.put("p_guid", AppPreferences.getGuid());
        map.put("p_bind_id", AppPreferences.getBindId());
        map.put("p_bind_token", AppPreferences.getBindToken());
        map.put("p_loc", AppPreferences.getLocation());
        map.put("p_xdid", AppPreferences.getXDid());
        map.put("p_imei", AppPreferences.getImei());
        map.put("p_imsi", AppPreferences.getImsi());
        map.put("p_aid", AppPreferences.getAndroidId());
        map.put("p_brand", AppPreferences.getBrandName());
        map.put("p_model", Build.MODEL);
        map.put("p_pkg", context.getPackageName());
        return map;
    }
}
