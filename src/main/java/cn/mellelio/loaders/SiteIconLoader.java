package cn.mellelio.loaders;

import android.content.Context;

/**
 * The icon loader of the featured sites grid; the tiles' icons are the app's own drawables.
 */
public class SiteIconLoader extends IconLoader {

    public SiteIconLoader(Context context) {
    }
}
