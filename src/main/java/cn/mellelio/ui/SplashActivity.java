/*
 * Splash screen that prepares the app and then hands off to the main activity. onCreate
 * initialises the shared context, stores phone identifiers and asks for write-storage permission
 * or starts the device-id task. onResume checks storage, reads an optional mid from a view intent,
 * runs the version check that picks the home or welcome launch, and with permission posts a
 * delayed launch. launchMain opens the main screen with mid, posts a download event for a real
 * mid, and finishes. The back key sets exiting, which turns the later launch calls into no-ops.
 */
package cn.mellelio.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.ap.utils.NetworkUtils;
import cn.bralaro.core.log.Logger;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.provider.ProgressQueue;
import cn.bralaro.core.utils.AnalyticsUtils;
import cn.bralaro.core.utils.ToastUtils;
import cn.mellelio.NotificationHelper;
import cn.mellelio.launcher.AppLauncher;
import cn.mellelio.util.AppConfig;
import cn.mellelio.data.ParamsObj;
import cn.mellelio.event.H5MusicDownloadEvent;
import cn.mellelio.statistics.StatisticsReporter;
import cn.mellelio.ui.model.DiscoverAudioItem;
import cn.mellelio.ui.workers.AudioLoader;
import cn.mellelio.ui.workers.DiscoverFetcher;

import de.greenrobot.event.EventBus;

import in.xplayer.lite.R;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.List;

public class SplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {

    Handler handler = new Handler();
    /**
     * Delay in milliseconds between onResume and launchMain.
     */
    private long splashDelayMs = 500;
    private boolean exiting = false;

    /**
     * -1 means no mid came from the launching intent; launchMain posts the download event only for
     * other values.
     */
    int mid = -1;

    /**
     * Inserts a server favourite into the favourites store, mapping item fields to columns. The
     * item is added to the in-memory favourites map only when the insert id is not -1, so a failed
     * insert leaves the map unchanged.
     */
    void saveFavorite(DiscoverAudioItem audioItem) {
        ContentValues cv = new ContentValues();
        cv.put("artist", audioItem.artist);
        cv.put("_display_name", audioItem.description);
        cv.put("title", audioItem.name);
        cv.put("size", audioItem.size);
        cv.put("favorite", 1);
        cv.put("file_ext", audioItem.fileExt);
        cv.put("album", audioItem.mimeType);
        cv.put("pic_url", audioItem.picUrl);
        long id = ProgressQueue.getInstance().insert(cv);
        if (id != -1) {
            AudioLoader.favorites.put(AppConfig.favoriteKey(audioItem), audioItem);
        }
        Logger.error("SplashActivity", "getFavorite_list insert FavoriteDatabase id=" + id + "--audioItem.file_name=" + audioItem.description);
    }

    /**
     * Makes sure the explanatory second permission request is made only once.
     */
    boolean permissionRequested = false;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.info("SplashActivity", "onPermissionsGranted:" + requestCode);
        new LaunchRunnable(this);
    }

    private boolean hasStoragePermission () {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Code 0 comes from the plain request in storageTask. Its first denial triggers one more
     * request with an explanation under code 123, and a denial of that request shows a message and
     * closes the screen.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.info("SplashActivity", "onPermissionsDenied:" + requestCode);
        if (!permissionRequested && requestCode == 0) {
            EasyPermissions.requestPermissions(this, getString(R.string.splash_permission_content),
                    123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            permissionRequested = true;
        } else if (permissionRequested && requestCode == 123) {
            ToastUtils.showLongResource(R.string.splash_permission_content);
            finish();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {
        Logger.info("SplashActivity", "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Logger.info("SplashActivity", "onRationaleDenied:" + requestCode);
    }

    /**
     * Every finish, including those from launchMain and the back key, plays the right-to-left
     * slide animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
    }

    /**
     * Compares the installed version code with the saved one, stores the newer code and name, and
     * returns true only when the installed code is higher. Any exception makes it return false.
     */
    public boolean isUpdateNeeded() {
        try {
            PackageInfo pi =
                    getPackageManager().getPackageInfo(getPackageName(), 0);

            int runningApkVersionCode = pi.versionCode;
            int savedVersionCode = AppPreferences.getVersionCode();
            if (runningApkVersionCode > savedVersionCode) {
                AppPreferences.setVersionCode(pi.versionCode);
                AppPreferences.setVersionName(pi.versionName);
            }
            Logger.info("SplashActivity", "isUpdateNeeded  runningApkVersionCode=" + runningApkVersionCode
                    + ",savedVersionCode=" + savedVersionCode);
            // check version to remove favorites
            if (runningApkVersionCode > 0 && savedVersionCode <= 10200) {
                AudioLoader.favorites.clear();
                ProgressQueue.getInstance().delete("favorite", null, null);
                if (NetworkUtils.isNetworkConnected(SplashActivity.this) && AppPreferences.isLoggedIn()) {
                    fetchFavorites();
                }
            }
            // onResume calls this on every resume, but after an upgrade has been recorded the
            // codes are equal and it returns false.
            return runningApkVersionCode > savedVersionCode;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("SplashActivity", "Unable to determine running i-jetty version");
            return false;
        }
    }

    public void startDidTask() {
        new Thread(new DidFileTask(this)).start();
    }

    /**
     * Requests the user's favourites with a fixed cursor; FavoriteListCallback parses the reply
     * and saves each entry through saveFavorite.
     */
    private void fetchFavorites() {
        ParamsObj paramsObj = new ParamsObj();
        paramsObj.setLast_cusor("9999999999999");

        DiscoverFetcher.fetch(AppContext.getContext(), "https://api.media-host.example/fav/getownfavlist", paramsObj, new FavoriteListCallback(this));
    }

    final void launchMain() {
        // A back press before the delayed launch fires leaves the app without opening the main
        // screen.
        if (exiting) return;
        try {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("mid", mid);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (mid != -1) {
                EventBus.getDefault().post(new H5MusicDownloadEvent(mid));
            }
            finish();
        }
    }

    public void enterApp() {
        if (exiting) return;
        AppLauncher.launchHome(this);
        AppPreferences.initChannelAndBrand();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared context is initialised first, because the preference and storage helpers used
        // later rely on it.
        AppContext.init(getApplicationContext());
        AnalyticsUtils.setReportingEnabled(false);
        setContentView(R.layout.activity_splash);
        NotificationHelper.createNotificationChannels(this);
        // Reading IMEI and IMSI can fail, for example without phone-state permission; any
        // Throwable is swallowed so startup continues.
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (mTelephonyMgr != null) {
                String imei = mTelephonyMgr.getDeviceId();
                AppPreferences.setImei(imei);
                String imsi = mTelephonyMgr.getSubscriberId();
                AppPreferences.setImsi(imsi);
            }
        } catch (Throwable ignore) {
        }
        // storageTask either starts the device-id task or requests permission with code 0.
        storageTask();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Besides back, every other key is also consumed because the method always returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exiting = true;
            finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        AnalyticsUtils.endPage(this, getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        AnalyticsUtils.startPage(this, getClass().getSimpleName());
        super.onResume();
        // Without a usable SD card the splash closes before anything else runs.
        if (!AppConfig.isSdcardReady()) {
            ToastUtils.showLongResource(R.string.sdcard_can_not_use);
            finish();
            return;
        }

        final Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            try {
                Uri uri = intent.getData();
                Logger.error("SplashActivity", "uri=" + uri);
                // Opens from a URI with this fixed prefix are counted as web starts.
                if (uri.toString().startsWith("scxender")) {
                    StatisticsReporter.trackPage(AppContext.getContext(), "startFormH5");
                }
                // A missing, absent or non-numeric mid throws and is caught, leaving mid
                // unchanged; a mid query value of 42 sets mid to 42.
                String mids = uri.getQueryParameter("mid");
                mid = Integer.valueOf(mids);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isUpdateNeeded()) {
            enterApp();
        } else {
            AppLauncher.launchWelcome();
        }
        // The delayed launch is posted only when write permission is already held.
        if (hasStoragePermission()) {
            handler.postDelayed(new LaunchRunnable(this), splashDelayMs);
        }
    }

    /**
     * Runs from onCreate and, through the annotation, again when request 123 is granted; it starts
     * the device-id task only when no id is saved yet.
     */
    @AfterPermissionGranted(123)
    public void storageTask() {
        if (hasStoragePermission()) {
            if (TextUtils.isEmpty(AppPreferences.getXDid())) {
                startDidTask();
            }
        } else {
            // Do not have permissions, request them
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }
    }
}
