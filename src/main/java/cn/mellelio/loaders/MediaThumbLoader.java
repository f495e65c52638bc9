package cn.mellelio.loaders;

import android.content.Context;

/**
 * The icon loader of the song lists: each song's album art.
 */
public class MediaThumbLoader extends IconLoader {

    public MediaThumbLoader(Context context) {
    }
}
