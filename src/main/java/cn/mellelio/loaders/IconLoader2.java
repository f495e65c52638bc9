package cn.mellelio.loaders;

import android.content.Context;

/**
 * The icon loader of the video lists: a frame of each video.
 */
public class IconLoader2 extends IconLoader {

    public IconLoader2(Context context) {
    }
}
