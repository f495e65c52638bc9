/*
 * Keeps one lazily created holder of a Context and services taken from it; init must run before
 * getContentResolver, which returns null until then.
 */
package cn.bralaro.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class AppContextHolder {


    private final String TAG = AppContextHolder.class.getSimpleName();
    private static AppContextHolder instance;
    private Context context;
    private ContentResolver contentResolver;
    private Resources resources;
    private PackageManager packageManager;


    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static AppContextHolder getInstance() {
        if (null == instance) {
            instance = new AppContextHolder();
        }
        return instance;
    }


    public void init(Context context) {
        this.context = context;
        // Resources, resolver and package manager are read once here and cached; calling init
        // again replaces them with those of the new context.
        resources = this.context.getResources();
        contentResolver = this.context.getContentResolver();
        packageManager = this.context.getPackageManager();
    }

    public ContentResolver getContentResolver() {
        return contentResolver;
    }
}
