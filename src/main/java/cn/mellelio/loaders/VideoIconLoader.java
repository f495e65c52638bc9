package cn.mellelio.loaders;

import android.content.Context;

/**
 * The icon loader of the video lists: a frame of each video.
 */
public class VideoIconLoader extends IconLoader {

    public VideoIconLoader(Context context) {
    }
}
