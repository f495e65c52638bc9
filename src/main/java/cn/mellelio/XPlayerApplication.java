/*
 * Application entry point that sets up process-wide services and holds static shared state.
 * onCreate initializes AppContext and storage paths, turns off analytics reporting, and may clear
 * the liked ids. It then creates a main-thread Handler, loads the ijk player's native libraries
 * and configures the Universal Image Loader singleton. The static lists and maps are plain HashMap
 * and ArrayList instances that last as long as the process, so code using them from several
 * threads must coordinate access itself.
 */
package cn.mellelio;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import cn.bralaro.core.AppContext;
import cn.bralaro.core.storage.StoragePaths;
import cn.bralaro.core.utils.AnalyticsUtils;
import cn.bralaro.core.log.Logger;
import cn.mellelio.ui.model.AudioAlbumItem;
import cn.mellelio.ui.model.DiscoverAudioItem;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import in.xplayer.lite.R;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class XPlayerApplication extends Application {

    public static Map<Integer, String> likeIds = new HashMap<>();
    /**
     * Chosen once, when the class loads, in the range 0 to 49.
     */
    public static int randomIndex = new Random().nextInt(50);
    public static List<DiscoverAudioItem> mediaItems = new ArrayList<>();
    public static Map<Integer, DiscoverAudioItem> mediaById = new HashMap<>();
    public static List<AudioAlbumItem> likeRecords = new ArrayList<>();
    public static List<String> pendingPaths = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        StoragePaths.getInstance().initStoragePath();
        AnalyticsUtils.disableReporting();

        // Clears the liked ids when more than 5 * 60 * 1000 = 300000 ms have passed since
        // AppContext.startTime. For example, a start six minutes earlier gives 360000, which
        // exceeds 300000, so the map is emptied.
        if ((System.currentTimeMillis() - AppContext.startTime) > 5 * 60 * 1000) {
            likeIds.clear();
        }
        Logger.e("test", "hasLikeId=" + likeIds.size() + "--randomIndex=" + randomIndex);

        // The handler is created before the steps that can fail, so mainHandler is set even when
        // native loading or image loader setup throws.
        mainHandler = new Handler(getMainLooper());
        // One try covers both calls, so an Exception from loading the native libraries skips image
        // loader setup. An Error is not caught here and propagates.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            initImageLoader(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Class.forName initializes AsyncTask now, on the main thread that runs onCreate. Any
            // Throwable is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    private void initImageLoader(Context context) {
        try {
            // Default options for display calls. Memory caching is on and disk caching is off.
            // RGB_565 uses 2 bytes per pixel instead of 4. The same music icon is shown while
            // loading, for an empty URI and on failure.
            DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.cx_ic_type_music)
                    .showImageForEmptyUri(R.drawable.cx_ic_type_music)
                    .showImageOnFail(R.drawable.cx_ic_type_music)
                    .build();


            // Decoded images kept in memory are capped at 120 by 120. The LRU memory cache holds 2
            // * 1024 * 1024 = 2097152 bytes and only one size per image. LIFO order serves the
            // most recently requested image first.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)

                    .memoryCacheExtraOptions(120, 120)
                    .diskCacheExtraOptions(120, 120, new PngCompressProcessor(this))
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .defaultDisplayImageOptions(displayImageOptions)
                    .build();

            L.writeLogs(false);
            // A failure in any builder step above is logged, and the singleton is left without
            // this configuration.
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            Logger.e("xplayer", "e=" + e);
        }

    }

    /**
     * Volatile so other threads see the Handler assigned in onCreate. Work posted to it runs on
     * the main looper.
     */
    public static volatile Handler mainHandler;

}
