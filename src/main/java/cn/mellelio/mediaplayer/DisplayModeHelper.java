package cn.mellelio.mediaplayer;

import android.content.Context;

import in.xplayer.lite.R;

/**
 * The names of the video's display modes (IjkVideoView's modes, in their order).
 */
public class DisplayModeHelper {

    private static final int[] NAMES = {R.string.display_mode_fit, R.string.display_mode_fill,
            R.string.display_mode_wrap, R.string.display_mode_match, R.string.display_mode_16_9,
            R.string.display_mode_4_3};

    public static String getModeText(Context context, int mode) {
        return mode >= 0 && mode < NAMES.length ? context.getString(NAMES[mode]) : context.getString(R.string.display_mode_none);
    }
}
