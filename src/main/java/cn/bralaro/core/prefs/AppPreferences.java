/*
 * Static access layer over one SharedPreferences file named "andou_share", plus a few device and
 * manifest lookups. getPreferences calls init with the global context the first time it is needed.
 * init stores appContext, opens the file and then runs resolveChannel to record the manifest
 * channel. Most getters read a fixed key with a default, and setters go through putInt, putString,
 * putBoolean or putLong, which commit and return the result. Player-option keys are string
 * resources resolved through appContext, so those members need init to have run first. getDeviceId
 * generates an identifier once and then keeps returning the stored one.
 */
package cn.bralaro.core.prefs;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.PrefKeys;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.provider.ProfileUris;
import cn.bralaro.core.utils.UuidUtils;

public class AppPreferences {
    /**
     * Process-wide preferences handle; it is null until init runs and is never replaced after
     * that.
     */
    private static SharedPreferences prefs;
    /**
     * Context used for resource keys, manifest lookups and the content resolver; each init call
     * overwrites it, and it is null before the first one.
     */
    private static Context appContext;

    public static boolean isLoggedIn() {
        return getPreferences().getBoolean("login_success", false);
    }

    public static String getGuid() {
        return getPreferences().getString("p_guid", "");
    }

    public static String getBindId() {
        return getPreferences().getString("p_bind_id", "");
    }

    public static String getBindToken() {
        return getPreferences().getString("p_bind_token", "");
    }

    public static boolean isCacheOnWifi() {
        return getPreferences().getBoolean("cache_on_wifi", false);
    }

    public static String getLocation() {
        return prefs.getString("p_loc", "");
    }

    public static boolean isPlayFavoriteClicked() {
        return getPreferences().getBoolean("play_favorite_clicked", false);
    }

    public static String getXDid() {
        return getPreferences().getString("x_did", "");
    }

    public static boolean isBackgroundPlayEnabled() {
        // The key is a string resource resolved through appContext, and setBackgroundPlayEnabled
        // writes under the same resource key.
        String key = appContext.getString(PrefKeys.enableBackgroundPlay);
        return getPreferences().getBoolean(key, false);
    }

    /**
     * Returns 0 without reading any preference.
     */
    public static int getZeroConstant() {
        return 0;
    }

    public static boolean isUsingMediaCodec() {
        String key = appContext.getString(PrefKeys.usingMediaCodec);
        return getPreferences().getBoolean(key, false);
    }

    public static boolean isUsingMediaCodecAutoRotate() {
        String key = appContext.getString(PrefKeys.usingMediaCodecAutoRotate);
        return getPreferences().getBoolean(key, false);
    }

    public static boolean isMediaCodecHandleResolutionChange() {
        String key = appContext.getString(PrefKeys.mediaCodecHandleResolutionChange);
        return getPreferences().getBoolean(key, false);
    }

    public static boolean isUsingOpenSlEs() {
        String key = appContext.getString(PrefKeys.usingOpenSlEs);
        boolean enabled;
        // The same key may also hold a string value, so reading it as a boolean can fail.
        try {
            enabled = getPreferences().getBoolean(key, false);
        } catch (Exception e) {
            enabled = false;
            e.printStackTrace();
        }
        return enabled;
    }

    public static String getPixelFormat() {
        String key = appContext.getString(PrefKeys.pixelFormat);
        return getPreferences().getString(key, "");
    }

    public static String getPixelFormatLabel() {
        String selKey = appContext.getString(PrefKeys.pixelFormatLabel);
        // "Auto select" is returned until setPixelFormatLabel stores a label.
        return getPreferences().getString(selKey, "Auto select");
    }

    public static boolean isFifthOptionEnabled() {
        String key = appContext.getString(PrefKeys.fifthOption);
        return getPreferences().getBoolean(key, false);
    }

    public static boolean isSixthOptionEnabled() {
        String key = appContext.getString(PrefKeys.sixthOption);
        return getPreferences().getBoolean(key, false);
    }

    public static int getVideoOrientation() {
        return getPreferences().getInt("video_orientation", 0);
    }

    /**
     * Defaults to 1 when unset, while video_orientation defaults to 0.
     */
    public static int getVideoSoftEnable() {
        return getPreferences().getInt("video_soft_enable", 1);
    }

    public static int getShowDuration() {
        return getPreferences().getInt("show_duration", 3000);
    }

    /**
     * Stamps when app_channel was first stored, in epoch milliseconds; only resolveChannel calls
     * it.
     */
    private static boolean saveAppChannelTime() {
        return putLong("app_channel_time", System.currentTimeMillis());
    }

    /**
     * Stamps each change of current_channel in epoch milliseconds; only resolveChannel calls it.
     */
    private static boolean saveCurrentChannelTime() {
        return putLong("current_channel_time", System.currentTimeMillis());
    }

    public static int getInt(String key, int defaultValue) {
        return getPreferences().getInt(key, defaultValue);
    }

    /**
     * Returns a fresh editor whose changes reach the file only when commit or apply is called on
     * it.
     */
    public static Editor editorOf(SharedPreferences prefs) {
        return prefs.edit();
    }

    public static SharedPreferences getPreferences() {
        // First use triggers init, which runs resolveChannel and so calls back into
        // getPreferences; prefs is set by then, so that call does not recurse again.
        if (prefs == null) {
            init(AppContext.getContext());
        }
        return prefs;
    }

    /**
     * Looks up the row whose _key_m column equals key in the user profile provider and decodes its
     * _value column as an image. A null or empty key returns null without querying.
     */
    public static Bitmap loadBitmapFromProvider(Context context, String key) {

        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String[] columns = new String[]{"_value"};
        String selection = "_key_m=?";

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ProfileUris.userUri, columns, selection, new String[]{key}, null);
        // The helper closes the cursor, so the cursor is not touched after this.
        Bitmap bitmap = decodeBitmapFromCursor(cursor);

        return bitmap;
    }

    /**
     * Decodes column 0 of the first row. Returns null for a null cursor, no rows, a null or empty
     * blob, or bytes that BitmapFactory cannot decode. A non-null cursor is closed on both the row
     * and the no-row path.
     */
    public static Bitmap decodeBitmapFromCursor(Cursor cursor) {
        if (cursor != null && cursor.moveToFirst()) {
            byte[] blobs = cursor.getBlob(0);
            Bitmap bitmap = null;
            if (blobs != null && blobs.length != 0) {
                bitmap = BitmapFactory.decodeByteArray(blobs, 0, blobs.length);
            }
            cursor.close();
            return bitmap;
        }
        if (cursor != null)
            cursor.close();
        return null;
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void init(Context context) {
        // Every call replaces appContext, but the preferences file is opened only once.
        appContext = context;
        if (prefs == null) {
            int fileMode;
            // On API 11 and later the file is opened with MODE_MULTI_PROCESS, so a later
            // getSharedPreferences call reloads writes made by other processes; earlier releases
            // use private mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                fileMode = Context.MODE_MULTI_PROCESS;
            } else {
                fileMode = Context.MODE_PRIVATE;
            }
            prefs = context.getSharedPreferences("andou_share", fileMode);
            Logger.info("PeferenceManager", "init sharedPreferences: " + prefs);
        }
        // Runs on every init, so each start compares the stored channel with the manifest one.
        resolveChannel();
    }

    public static boolean setVersionCode(int versionCode) {
        return putInt("versionCode", versionCode);
    }

    public static boolean setShowSubtitle(Boolean value) {
        return putBoolean("show_subtitle", value);
    }

    public static boolean contains(String key) {
        return getPreferences().contains(key);
    }

    /**
     * commit writes to disk before returning and yields false if the write fails; putInt,
     * putBoolean and putString follow the same pattern.
     */
    public static boolean putLong(String key, long value) {
        Editor editor = editorOf(getPreferences());
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean putBoolean(String key, Boolean value) {
        // value is unboxed for Editor.putBoolean, so passing null throws NullPointerException.
        Editor editor = editorOf(getPreferences());
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public static boolean setShowHiddenFile(boolean showHiddenFile) {
        return putBoolean("show_hidden_file", showHiddenFile);
    }

    public static String getNickname() {
        return getString("nickname", "");
    }

    public static boolean setVideoOrientation(int videoOrientation) {
        return putInt("video_orientation", videoOrientation);
    }

    public static boolean setNickname(String nickname) {
        return putString("nickname", nickname);
    }

    public static boolean putInt(String key, int value) {
        Editor editor = editorOf(getPreferences());
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putString(String key, String value) {
        Editor editor = editorOf(getPreferences());
        // Editor.putString with a null value removes the key, so the next read returns the
        // getter's default.
        editor.putString(key, value);
        return editor.commit();
    }

    public static boolean setShowNomediaFile(boolean showNomediaFile) {
        return putBoolean("show_nomedia_file", showNomediaFile);
    }

    public static int getVersionCode() {
        return getInt("versionCode", 0);
    }

    public static boolean setVideoSoftEnable(int videoSoftEnable) {
        return putInt("video_soft_enable", videoSoftEnable);
    }

    public static boolean setVersionName(String versionName) {
        return putString("version_name", versionName);
    }

    public static boolean setStorageFlag(boolean storageFlag) {
        return putBoolean("storage_flag", storageFlag);
    }

    public static String getVersionName() {
        return getString("version_name", "");
    }

    public static boolean setShowDuration(int duration) {
        return putInt("show_duration", duration);
    }

    public static boolean setImei(String imei) {
        return putString("imei", imei);
    }

    public static boolean setCacheOnWifi(boolean cacheOnWifi) {
        return putBoolean("cache_on_wifi", cacheOnWifi);
    }

    public static String getImei() {
        return getString("imei", "");
    }

    public static boolean setImsi(String imsi) {
        return putString("imsi", imsi);
    }

    public static boolean setPlayFavoriteClicked(boolean b) {
        return putBoolean("play_favorite_clicked", b);
    }

    public static String getImsi() {
        return getString("imsi", "");
    }

    public static void setBackgroundPlayEnabled(boolean enabled) {
        String key = appContext.getString(PrefKeys.enableBackgroundPlay);
        putBoolean(key, enabled);
    }

    public static boolean setApAttribute(String ap_attribute) {
        return putString("ap_attrbute", ap_attribute);
    }

    public static String getApAttribute() {
        // Defaults to "Y" until setApAttribute stores a value under the same key.
        return getString("ap_attrbute", "Y");
    }

    public static void setUsingMediaCodec(boolean enabled) {
        String key = appContext.getString(PrefKeys.usingMediaCodec);
        putBoolean(key, enabled);
    }

    public static boolean setSavePosition(String position) {
        return putString("save_position", position);
    }

    public static String getSavePosition() {
        return getString("save_position", "");
    }

    public static void setUsingMediaCodecAutoRotate(boolean enabled) {
        String key = appContext.getString(PrefKeys.usingMediaCodecAutoRotate);
        putBoolean(key, enabled);
    }

    public static boolean setAllBralaroPaths(String all_bralaro_paths) {
        return putString("all_bralaro_paths", all_bralaro_paths);
    }

    /**
     * Returns the manifest meta-data string for key. It returns "" when the package lookup fails
     * or the application has no meta-data, and null when meta-data exists but lacks key.
     */
    public static String getManifestMetaData(String key) {
        Bundle metaData = null;
        PackageManager packageManager = appContext.getPackageManager();
        String packageName = appContext.getPackageName();
        int flags = PackageManager.GET_META_DATA;
        ApplicationInfo applicationInfo = null;

        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only logged; applicationInfo stays null and the method returns "".
            Logger.error("andou", "getChannel NameNotFoundException");
        }

        if (applicationInfo != null) {
            metaData = applicationInfo.metaData;
        }
        if (metaData == null) {
            return "";
        }
        return metaData.getString(key);
    }

    public static void setMediaCodecHandleResolutionChange(boolean enabled) {
        String key = appContext.getString(PrefKeys.mediaCodecHandleResolutionChange);
        putBoolean(key, enabled);
    }

    public static boolean getShowHiddenFile() {
        return getBoolean("show_hidden_file", false);
    }

    public static void setUsingOpenSlEs(boolean enabled) {
        String key = appContext.getString(PrefKeys.usingOpenSlEs);
        putBoolean(key, enabled);
    }

    public static boolean getShowNomediaFile() {
        // Defaults to true, unlike show_hidden_file, which defaults to false.
        return getBoolean("show_nomedia_file", true);
    }

    public static boolean setTreeUri(String treeUri) {
        return putString("tree_uri", treeUri);
    }

    public static boolean hasPassword() {
        return getBoolean("has_pwd", false);
    }

    public static boolean setDeviceId(String deviceId) {
        return putString("device_id", deviceId);
    }

    public static String getPwdContent() {
        return getString("pwd_content", "");
    }

    public static boolean setXDidValue(String xDid) {
        return putString("x_did", xDid);
    }

    /**
     * Stores a string under the key that setUsingOpenSlEs uses for a boolean. Afterwards
     * isUsingOpenSlEs catches the type mismatch and returns false.
     */
    public static void setUsingOpenSlEsValue(String value) {
        String key = appContext.getString(PrefKeys.usingOpenSlEs);
        putString(key, value);
    }

    public static boolean getNeedNet() {
        return getBoolean("need_net", false);
    }

    public static String getCurrentChannel() {
        // Falls back to the manifest channel while current_channel has never been stored.
        return getString("current_channel", getUmengChannel());
    }

    /**
     * Stores the pixel format value under the key getPixelFormat reads.
     */
    public static void setPixelFormat(String value) {
        putString(appContext.getString(PrefKeys.pixelFormat), value);
    }

    public static void setPixelFormatLabel(String key) {
        // The label argument is stored under the resource key that getPixelFormatLabel reads.
        String pKey = appContext.getString(PrefKeys.pixelFormatLabel);
        putString(pKey, key);
    }

    public static String getAllBralaroPaths() {
        return getString("all_bralaro_paths", "");
    }

    private static boolean setAppChannel(String channel) {
        return putString("app_channel", channel);
    }

    /**
     * Tracks two channels: app_channel is fixed at first run, and current_channel follows the
     * manifest. On first run app_channel is empty, so both are set to the manifest channel with
     * timestamps, and the empty string read before saving is returned. Later runs return the
     * stored app_channel and rewrite current_channel only when it differs. Example: a first
     * install with "a" followed by a build with "b" leaves app_channel as "a", sets
     * current_channel to "b", and returns "a".
     */
    public static String resolveChannel() {
        String appChannel = getPreferences().getString("app_channel", "");
        String umengChannel = getUmengChannel();
        if (TextUtils.isEmpty(appChannel)) {
            setAppChannel(umengChannel);
            saveAppChannelTime();
        } else if (getCurrentChannel().equals(umengChannel)) {
            return appChannel;
        }
        setCurrentChannel(umengChannel);
        saveCurrentChannelTime();
        return appChannel;
    }

    private static boolean setCurrentChannel(String channel) {
        return putString("current_channel", channel);
    }

    public static String getUmengChannel() {
        return getManifestMetaData("UMENG_CHANNEL");
    }

    private static boolean setBrandName(String brandName) {
        return putString("brand_name", brandName);
    }

    /**
     * Caches the manifest BRAND_NAME in preferences on first read. An empty stored value counts as
     * missing, so when the manifest has no brand the lookup repeats on every call.
     */
    public static String getBrandName() {
        String brandName = getString("brand_name", "");
        if (TextUtils.isEmpty(brandName)) {
            brandName = getManifestMetaData("BRAND_NAME");
            setBrandName(brandName);
        }
        return brandName;
    }

    /**
     * Refreshes the channel records, then fills the brand cache; neither step reads keys the other
     * writes.
     */
    public static void initChannelAndBrand() {
        resolveChannel();
        getBrandName();
    }

    public static String getTreeUri() {
        return getString("tree_uri", "");
    }

    public static boolean isStorageFlag() {
        return getBoolean("storage_flag", false);
    }

    public static boolean isShowSystemApp() {
        return getBoolean("show_system_app", true);
    }

    /**
     * Returns the stored device_id when it is present and non-empty. Otherwise it generates and
     * stores one, so later calls return the same value until the preference is removed.
     */
    public static String getDeviceId() {
        String spDeviceId = getString("device_id", "");
        if (contains("device_id") && !TextUtils.isEmpty(spDeviceId)) {
            return spDeviceId;
        }
        String deviceId = generateDeviceId();
        setDeviceId(deviceId);
        return deviceId;
    }

    /**
     * Tries ANDROID_ID first, then the Wi-Fi MAC without colons, and strips dots from whichever is
     * used. Only when both are empty does it fall back to a random UUID, which is returned
     * unchanged.
     */
    public static String generateDeviceId() {
        String uniqueId = getAndroidId();
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = getWifiMacAddress();
        }
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId.replace(".", "");
        }
        return UuidUtils.randomUuid();
    }

    public static String getWifiMacAddress() {
        String uniqueId = "";
        // Uses the global context from AppContext, through its application context, rather than
        // appContext.
        WifiManager wm = (WifiManager) (AppContext.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        if (wm != null) {
            WifiInfo wifiInfo = wm.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                // Colons are removed, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; a null MAC
                // leaves the empty string.
                uniqueId = wifiInfo.getMacAddress().replace(":", "");
            }
        }
        return uniqueId;
    }

    public static String getAndroidId() {
        // Reads Settings.Secure under "android_id"; a null result counts as empty in
        // generateDeviceId.
        return Settings.Secure.getString(appContext.getContentResolver(), "android_id");
    }

}
