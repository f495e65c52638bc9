package cn.mellelio.util;

import android.app.Activity;
import android.view.View;

/**
 * The system bars over a full-screen player.
 */
public class ScreenUtils {

    /**
     * Mode 0 hides the status and navigation bars (they come back with a swipe), mode 1 shows
     * them.
     */
    public static void setSystemUiMode(Activity activity, int mode) {
        View decor = activity.getWindow().getDecorView();
        if (mode == 0) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
