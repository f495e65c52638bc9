/*
 * Image-loading listener for the music player's album art. On failure or cancellation it shows the
 * default music background centred, hides the album icon and the second background view, and pads
 * the view vertically. On success it removes that padding, shows both views stretched to fit, and
 * starts the playing animation. It ignores the start of loading.
 */
package cn.mellelio.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cn.bralaro.core.log.Logger;

import in.xplayer.lite.R;

class MusicImageLoadListener implements ImageLoadingListener {
    final MusicPlayerActivity activity;

    MusicImageLoadListener(MusicPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        // From API 20 up, the status bar height is added to the top and bottom padding so the
        // fallback image clears it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            activity.albumBgView.setPadding(0, activity.basePadding + activity.statusBarHeight, 0, activity.basePadding + activity.statusBarHeight);
        } else {
            activity.albumBgView.setPadding(0, activity.basePadding, 0, activity.basePadding);
        }
        activity.albumIcon.setVisibility(View.GONE);
        activity.albumBgBgView.setVisibility(View.GONE);
        activity.albumBgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        activity.albumBgView.setImageResource(R.drawable.xp_music_bg);
        Logger.info("MusicPlayerActivity", "---onLoadingFailed-------failReason--" + failReason + ",statusBarHeight=" + activity.statusBarHeight);
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        Logger.info("MusicPlayerActivity", "---onLoadingComplete--------s-" + s + ",statusBarHeight=" + activity.statusBarHeight + ",SDK_INT=" + Build.VERSION.SDK_INT);

        // The padding is cleared because an earlier failure or cancellation on this view may have
        // set it.
        activity.albumBgView.setPadding(0, 0, 0, 0);
        activity.albumIcon.setVisibility(View.VISIBLE);
        activity.albumBgBgView.setVisibility(View.VISIBLE);
        activity.albumBgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The playing animation is started only when an image actually loads.
        activity.startPlayingAnimation();

    }

    @Override
    public void onLoadingCancelled(String s, View view) {
        // Same fallback as for a failure, except that the status bar height is added only from API
        // 21 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.albumBgView.setPadding(0, activity.basePadding + activity.statusBarHeight, 0, activity.basePadding + activity.statusBarHeight);
        } else {
            activity.albumBgView.setPadding(0, activity.basePadding, 0, activity.basePadding);
        }
        activity.albumBgBgView.setVisibility(View.GONE);
        activity.albumIcon.setVisibility(View.GONE);
        activity.albumBgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        activity.albumBgView.setImageResource(R.drawable.xp_music_bg);
        Logger.info("MusicPlayerActivity", "---onLoadingCancelled-------s--" + s + ",statusBarHeight=" + activity.statusBarHeight);
    }
}
